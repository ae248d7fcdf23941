/*
 * Shows one WebView under an ActionBarSherlock action bar; onCreate picks the first page: an asset
 * page named by the NAVIGATION_PAGE extra when it resolves inside the asset folder, else the saved
 * WebView state, else the URL from a string resource. The WebViewClient drives the refresh item's
 * spinner and hands links MimeTypes recognizes to other apps, and the DownloadListener forwards
 * downloads to DownloadService. refreshItem is set only by onCreateOptionsMenu, so the spinner
 * methods do nothing before the menu exists. Lifecycle callbacks report to PageLifecycleHelper;
 * onResume and onPause also resume or pause the WebView and cookie syncing.
 */
package com.TaltaLix.TASM3;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class Custompage359739 extends SherlockActivity {
	
    /**
     * -1 means not chosen; onCreate resolves it through ActionBarHelper only while it is still -1,
     * and onStart hands the resulting value to ActionBarHelper.restoreActionBarMode on every
     * start.
     */
    int actionBarMode = -1;
    private int savedActionBarMode = -1;
	WebView webView;
	boolean loadOnStart = true;
	/**
	 * Both showProgress call sites check this flag, so with the default false the spinner never
	 * appears; hideProgress runs regardless and only clears the action view.
	 */
	boolean showProgressOnMenu = false;
	private MenuItem refreshItem;
    /**
     * Read once in onCreate, so changing it later does not affect the WebView already configured.
     */
    boolean geolocationEnabled = false;
	/**
	 * Static, so one provider serves every instance of this activity; onCreate takes the "list"
	 * entries for the action bar from it.
	 */
	private static ListProvider listProvider = new ListProvider();
	private boolean zoomEnabled = true;

    // Calls a no-argument WebView method by name through reflection
    private void invokeWebViewMethod(String methodName)
    {
        if (webView != null) {
            try {
            	// The lookup happens at run time, so if WebView has no public no-argument method
            	// of that name, or the method itself throws, the exception is swallowed and
            	// nothing happens.
            	WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    // Resolves the path of a file URL and tells whether it stays inside the asset folder
    private static boolean isInsideAssets(String url) {
        List<String> resolved = new ArrayList<String>();
        for (String segment : Uri.parse(url).getPathSegments()) {
            // getPathSegments returns decoded segments, so an encoded %2F arrives here as a '/'
            // inside one segment; such a segment, or one with a backslash, fails the whole path.
            if (segment.indexOf('/') >= 0 || segment.indexOf('\\') >= 0) {
                return false;
            }
            // ".." pops a name and fails if none is left. Example: extra "/../../x" gives
            // android_asset, Custompage359739, .., .., x; both pops empty the stack, x is pushed,
            // and the first name is x, so the result is false.
            if (segment.equals("..")) {
                if (resolved.isEmpty()) {
                    return false;
                }
                resolved.remove(resolved.size() - 1);
            } else if (!segment.equals(".")) {
                resolved.add(segment);
            }
        }
        // Only the first resolved name is checked: "/help/index.html" resolves to android_asset,
        // Custompage359739, help, index.html and passes, while a path resolving to nothing fails.
        return !resolved.isEmpty() && resolved.get(0).equals("android_asset");
    }

    /**
     * A no-op until onCreateOptionsMenu stores refreshItem, which is why that method calls it
     * again when the flag is set.
     */
    protected final void showProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    protected final void hideProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
    }


	class Custompage359739WebViewClient extends WebViewClient {        
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (showProgressOnMenu) {
				// show spinning progress
				showProgress();
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Both finish and error clear the spinner, so a failed load does not leave it turning.
			hideProgress();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			hideProgress();
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
            // Links that MimeTypes recognizes open in another app through ACTION_VIEW. Returning
            // true keeps the WebView from loading them; when no app can view one, the WebView
            // loads it itself.
            if(MimeTypes.isKnownMimeType(url))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                return true;
            }
            else if(url.startsWith("http") || url.startsWith("file") || url.startsWith("https"))
            {
                return false;
            }
            else
            {
                return false;
            }
		}	
	}
	
	class Custompage359739ChromeClient extends WebChromeClient {
		
		/**
		 * Progress updates are ignored, so the spinner follows only the WebViewClient's start,
		 * finish and error callbacks.
		 */
		@Override
		public void onProgressChanged(WebView view, int progress) {
		}

        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
        }

        @Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
            result.confirm();
			return true;
		}
	}

	class Custompage359739DownloadListener implements DownloadListener {

        private Context context;

        public Custompage359739DownloadListener(Context context) {
            this.context = context;
        }

        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength)
        {
            // A null or empty name refuses the download with a toast, and DownloadService is never
            // started.
            String filename = MimeTypes.guessFileName(url, contentDisposition, mimetype);

            if(filename == null || filename.equals("")) {
                Toast.makeText(context, "Your download cannot start because your device doesn't recognize the file type.", Toast.LENGTH_LONG).show();
                return;
            }

            Intent i = new Intent(context, DownloadService.class);
            // The URL travels under the ACTION_DOWNLOAD_SINGLE key, the same constant used as the
            // action.
            i.setAction(DownloadService.ACTION_DOWNLOAD_SINGLE);

            i.putExtra(DownloadService.ACTION_DOWNLOAD_SINGLE, url);
            i.putExtra(DownloadService.DOWNLOAD_SINGLE_FILENAME, filename);

            // Checked in order: image by MIME prefix alone; music for an audio MIME or a name or
            // Content-Disposition ending in .mp3; video likewise with .mp4; otherwise normal.
            // Example: application/octet-stream named CLIP.MP4 is lowercased and gets video, while
            // image/jpeg named song.mp3 stays image.
            if(mimetype.startsWith("image"))
            {
                i.putExtra(DownloadService.DOWNLOAD_SINGLE_TYPE, "image");
            }
            else if(mimetype.startsWith("audio") || filename.toLowerCase().endsWith(".mp3") || (contentDisposition != null && contentDisposition.toLowerCase().endsWith(".mp3")))
            {
                i.putExtra(DownloadService.DOWNLOAD_SINGLE_TYPE, "music");
            }
            else if(mimetype.startsWith("video") || filename.toLowerCase().endsWith(".mp4") || (contentDisposition != null && contentDisposition.toLowerCase().endsWith(".mp4")))
            {
                i.putExtra(DownloadService.DOWNLOAD_SINGLE_TYPE, "video");
            }
            else
            {
                i.putExtra(DownloadService.DOWNLOAD_SINGLE_TYPE, "normal");
            }

            context.startService(i);
        }
    }

	//Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, since webView1 and contentLayout are looked up in this layout below.
        setContentView(R.layout.custompage359739);

        // If our ActionBarMode is not set explicitly, resolve it
        if (this.actionBarMode == -1) {
        	this.actionBarMode = ActionBarHelper.resolveActionBarMode(this);
        }
        // Setup the ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, listProvider.provideList(this, "list"));
            ActionBarHelper.applyActionBarMode(this, actionBar, actionBarMode);
        }

    	// Creates the instance that onResume and onPause fetch with getInstance; onCreate always
    	// runs before them.
    	CookieSyncManager.createInstance(this);
        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new Custompage359739ChromeClient());
        if(geolocationEnabled)
        {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new Custompage359739WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        String databasePath = "/data/data/" + this.getPackageName()
                + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setDomStorageEnabled(true);
        
        // setPluginState exists only from API level 8, hence the check against ECLAIR_MR1, level
        // 7.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
	        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new Custompage359739DownloadListener(this));
        
        // load startup page
        String startPage = "";
        // getStringExtra returns null when the extra is absent, which the check below handles
        // along with the empty string.
        Intent intent = getIntent();
        if(intent != null)
        {
        	startPage = intent.getStringExtra("com.TaltaLix.TASM3.NAVIGATION_PAGE");
        }

        String startFilePath = null;
        if(startPage != null && !startPage.equals("")) {
            startFilePath = "file:///android_asset/Custompage359739" + startPage;
        }

    	// A start page that fails isInsideAssets is ignored, and the code falls through as if no
    	// extra had been given.
    	if(startFilePath != null && isInsideAssets(startFilePath)) {
        	// a new startpage is set, let's load it in place of the default one
	        webView.loadUrl(startFilePath);
	    } else {
	    	if(savedInstanceState != null) {
	    		// after screenrotation, savedInstanceState is NOT null and we load the previous state
	    		webView.restoreState(savedInstanceState);
	    	} else {
	    		// on app startup, let's load the default startpage. 
	    		// on startup, savedInstanceState is null
				webView.loadUrl(getString(R.string.Custompage359739_webview_content));
	    	}
	    }

		PageLifecycleHelper.setupContentLayout(this, (LinearLayout) this.findViewById(R.id.contentLayout), LayoutMode.NONE);
		ScreenHelper.setupScreen(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        	case 0 :
        		dialog = DialogFactory.createDialog(this);		
        		break;
        	default:
        		dialog = super.onCreateDialog(id);
        		break;
        }
        
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }
    
	/**
	 * The only place refreshItem is assigned, after the options menu and ActionBarHelper's items
	 * are inflated; spinner calls before this do nothing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);

        ActionBarHelper.inflateActionBarMenu(inflater, menu);

		refreshItem = menu.findItem(R.id.refresh);
		if(showProgressOnMenu)
		{
			showProgress();
		}
		return super.onCreateOptionsMenu(menu);
	}

    /**
     * Refresh counts as handled even when webView is null; any other item goes first to
     * ActionBarHelper, then to the superclass, and true is returned if either takes it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) { webView.reload(); }
                handled = true;
                break;
            default:
                if (!ActionBarHelper.onActionBarItemSelected(this, item) && !super.onOptionsItemSelected(item)) {
                } else {
                    handled = true;
                }
                break;
        }
        return handled;
    }

	/**
	 * Back steps through WebView history first; only with no earlier page does it reach the
	 * default handling, which leads to onBackPressed and its PageLifecycleHelper notice.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// browser history feature will go back in this custom webview
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// notify the WebView that client is active again
        invokeWebViewMethod("onResume");
    	CookieSyncManager.getInstance().startSync();
		PageLifecycleHelper.notifyResume(this);
	}

	/**
	 * Mirror of onResume's order: PageLifecycleHelper is told first here and last there, with the
	 * WebView and cookie sync paused after the superclass.
	 */
	@Override
	protected void onPause() {
		PageLifecycleHelper.notifyPause(this);
		super.onPause();
		
		// notify the WebView that client is inactive now
        invokeWebViewMethod("onPause");
    	CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onStart() {
	    super.onStart();
		PageLifecycleHelper.notifyStart(this);
        ActionBarHelper.restoreActionBarMode(getSupportActionBar(), actionBarMode);
    }

	@Override
	protected void onStop() {
		super.onStop();
		PageLifecycleHelper.notifyStop(this);
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// The WebView state saved here is restored in onCreate only when no valid start page extra is
    	// present.
    	webView.saveState(outState);
    }
	
	@Override
	protected void onDestroy() {
		PageLifecycleHelper.notifyDestroy(this);
	    super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		PageLifecycleHelper.notifyBackPressed(this);
		super.onBackPressed();
	}
}
