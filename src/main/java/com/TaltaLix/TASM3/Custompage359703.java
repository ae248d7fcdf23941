/*
 * Shows one page of bundled or remote web content in a WebView inside an action-bar activity, and
 * turns link taps into navigation within the app. onCreate builds the action bar and sets up the
 * WebView with a chrome client, a view client and a download listener. It then loads one of three
 * things: an asset page named by the launching intent, the saved WebView state, or a default URL
 * from string resources. The view client sends http links to an external viewer, and sends custom
 * or relative links through EventReceiver to activity classes it finds by name. Lifecycle
 * callbacks forward to PageLifecycleHelper and pause or resume the WebView and cookie syncing, so
 * onCreate must run first to create both the WebView and the CookieSyncManager instance.
 */
package com.TaltaLix.TASM3;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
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
import java.lang.reflect.Method;

public class Custompage359703 extends SherlockActivity {
	//ACTION BAR CONFIGURATION
	static private ListProvider listProvider = new ListProvider();
	
	//BEGIN WEBVIEW SPECIFIC
	WebView webView;
	
	/**
	 * Calls a public no-argument WebView method by name through reflection. getMethod sees only
	 * public methods, so if the method is absent the NoSuchMethodException is caught and nothing
	 * happens. An exception thrown inside the method arrives wrapped in InvocationTargetException
	 * and is dropped the same way, and a null webView also makes this a no-op.
	 */
	private void invokeWebViewMethod (String name) {
    		if (this.webView != null) {
    			try {
			    	WebView.class.getMethod(name).invoke(this.webView);
    			} catch (NoSuchMethodException e) {
    			} catch (IllegalAccessException e) {
    			} catch (InvocationTargetException e) {
    			}
    		}
	}

	/**
	 * Null until onCreateOptionsMenu runs, which is why both progress helpers check it before
	 * swapping the item's action view.
	 */
	private MenuItem refreshItem;
	protected final void showActionBarProgress() {
		if (refreshItem != null) refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	}
	protected final void hideActionBarProgress() {
		if (refreshItem != null) refreshItem.setActionView(null);
	}
	
	/**
	 * -1 means not yet resolved; onCreate fills it from ActionBarHelper only while it still holds
	 * -1, and onStart passes it to restoreActionBarMode each time the activity starts.
	 */
	int actionBarMode = -1; // undefined
    private int spareIndex = -1;
    boolean defaultFlag = true;
    /**
     * When true, onCreateOptionsMenu shows the spinner as soon as the menu exists; the chrome
     * client hides it when progress reaches 100.
     */
    boolean showProgress = false;
	boolean geolocationEnabled = false;
    /**
     * Drives all four zoom and viewport settings in onCreate together, so false turns off built-in
     * controls, zoom support, overview mode and wide viewport at once.
     */
    private boolean zoomEnabled = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.custompage359703);
        
        if (this.actionBarMode == -1) {
        	this.actionBarMode = ActionBarHelper.resolveActionBarMode(this);
        }
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, listProvider.provideList(this, "list"));
			ActionBarHelper.applyActionBarMode(this, actionBar, actionBarMode);
		}
		
		// Must come before any CookieSyncManager.getInstance call; onPause and onResume depend on
		// this instance.
		CookieSyncManager.createInstance(this);
		webView = (WebView)  findViewById(R.id.webView1);
		webView.setWebChromeClient(new Custompage359703ChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new Custompage359703ViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// ECLAIR_MR1 is API 7, so the plugin state is set only from API 8 upward.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(
				zoomEnabled);
		webView.getSettings()
				.setUseWideViewPort(zoomEnabled);
		
        webView.setDownloadListener(new Custompage359703DownloadListener());
		
		// getStringExtra returns null when the extra is missing, so the check below tests for both
		// null and empty.
		String content = "";
		Intent intent = this.getIntent();
		if (intent != null) {
			content = intent.getStringExtra("com.TaltaLix.TASM3.NAVIGATION_PAGE");
		}
		
		if (content != null && !content.equals("")) {
			String url = "file:///android_asset/Custompage359703" + content;
			webView.loadUrl(url);
		} else {
			// Saved state is used only when no navigation extra was given, so an explicit page
			// request wins over restored history.
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				String defaultContent = getString(R.string.Custompage359703_webview_content);
				webView.loadUrl(defaultContent);
			}
		}
    	
    	PageLifecycleHelper.setupContentLayout(this, (LinearLayout)findViewById(R.id.contentLayout), LayoutMode.NONE);
        
        ScreenHelper.setupScreen(this);
	}

	private class Custompage359703ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view,
				int newProgress) {
			if (newProgress == 100) {
				Custompage359703.this.hideActionBarProgress();
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private class Custompage359703ViewClient extends WebViewClient {
		/**
		 * Returning true tells the WebView the app handled the link; false lets the WebView load
		 * the URL itself. Each URL is sorted by prefix into at most one intent, and the result is
		 * true only when an intent was built.
		 */
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			Intent mainIntent = null;
			if (url != null) {
				if(url.startsWith("http")) {
					mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				} else if (url.startsWith("wwfi:nav-page/")) {
					String packagename = Custompage359703.this.getPackageName();
					String prefix = "wwfi:nav-page/";
					// "wwfi:nav-page/" is 14 characters, so "wwfi:nav-page/Foo" yields "Foo" and
					// the class looked up is the package name plus ".Foo".
					String suffix = url.substring(prefix.length());
					Class<?> intentClass = null;
					try {
						intentClass = Class.forName(packagename + "." + suffix);
						mainIntent = new Intent(Custompage359703.this, intentClass);
				    } catch (ClassNotFoundException e) {
					    Log.e("Custompage359703", e.getMessage(), e);
			        } 
				} else if (url.startsWith("wwfi:nav-page-message/")) {
				} else {
					String sflash = "#sflash";
					// Links ending in "#sflash" get a "wwfi:" prefix and become an ACTION_VIEW
					// intent that goes to EventReceiver instead of startActivity.
					if (url.endsWith(sflash)) {
						mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("wwfi:" + url));
					} else {
						String packagename = Custompage359703.this.getPackageName();
						Class<?> intentClass = null;
						try {
							// Any other URL is appended directly to
							// "<package>.Custompage359703Page" to form a class name, so the URL
							// text must match an existing class suffix exactly.
							intentClass = Class.forName(packagename + ".Custompage359703Page" + url);
							mainIntent = new Intent(Custompage359703.this, intentClass);
					    } catch (ClassNotFoundException e) {
						    Log.e("Custompage359703", e.getMessage(), e);
				        }}}
				if (mainIntent != null) {
					// The prefix is tested again to pick the dispatcher: http and https links go
					// to startActivity so another app opens them, and every other intent built
					// goes through EventReceiver.handleIntent.
					if (url.startsWith("http")) {
						startActivity(mainIntent);
					} else {
						EventReceiver.handleIntent(Custompage359703.this, mainIntent);
					}
				}}
			return mainIntent != null;
		}

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs only on FROYO (API 8) or lower, and only when the declared targetSdkVersion is
            // HONEYCOMB (API 11) or higher; a failed package lookup leaves -1 and skips the block.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                int targetSdkVersion = -1;
                try {
                    PackageInfo packageInfo = Custompage359703.this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
                    targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
                } catch (NameNotFoundException e) {
                }

                if (targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // Pause the WebView, then paint its content into an offscreen bitmap via reflection
                        Custompage359703.this.webView.getClass().getMethod("onPause")
                        .invoke(Custompage359703.this.webView);

                        Method method = WebView.class.getMethod("getContentHeight");
                        int contentHeight = (Integer) method.invoke(Custompage359703.this.webView);
                        method = WebView.class.getMethod("computeHorizontalScrollRange");
                        int horizontalRange = (Integer) method.invoke(Custompage359703.this.webView);
                        // Width is the horizontal scroll range, and height is the content height
                        // times the current scale plus 60, so contentHeight 1000 at scale 1.5
                        // gives 1560 pixels.
                        Bitmap b = Bitmap.createBitmap(horizontalRange, (int)(60 + contentHeight * Custompage359703.this.webView.getScale()), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        Paint paint = new Paint();
                        method = WebView.class.getMethod("paintComponent", Canvas.class, Paint.class);
                        method.invoke(Custompage359703.this.webView, c, paint);

                    } catch (NoSuchMethodException e) {
                    } catch (IllegalAccessException e) {
                    } catch (InvocationTargetException e) {
                    }

                }
            }
        }

		public void onReceivedError (WebView view,
				int errorCode, String description, String failingUrl) {
			Toast.makeText(Custompage359703.this, description, Toast.LENGTH_SHORT).show();
		}
	}
	
	private class Custompage359703DownloadListener implements DownloadListener {
		/**
		 * Hands every download to whichever app handles ACTION_VIEW for the URL; if no app does,
		 * startActivity throws ActivityNotFoundException.
		 */
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			   Intent i = new Intent(Intent.ACTION_VIEW);
			   i.setData(Uri.parse(url));
			   startActivity(i);
		}
	}
	
    @Override
    public void onBackPressed() {
     	PageLifecycleHelper.notifyBackPressed(this);		
    	super.onBackPressed();
    }

    @Override
    protected void onPause() {
     	// The helper is notified before the superclass pause; after it, the WebView pauses and
     	// cookie syncing stops.
     	PageLifecycleHelper.notifyPause(this);		
    	super.onPause();
	    invokeWebViewMethod("onPause");
	    CookieSyncManager.getInstance().stopSync();
    }
        	
    @Override
    protected void onResume() {
    	super.onResume();
	    // Reverses onPause: the superclass resumes first, then the WebView and cookie sync
	    // restart, and the helper is notified last.
	    invokeWebViewMethod("onResume");
	    CookieSyncManager.getInstance().startSync();
        PageLifecycleHelper.notifyResume(this);
    }
		
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate restores the WebView state only when no navigation extra is present.
		webView.saveState(outState);
	}

    @Override
    protected void onStart() {
        super.onStart();
        PageLifecycleHelper.notifyStart(this);
        ActionBarHelper.restoreActionBarMode(getSupportActionBar(), this.actionBarMode);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        PageLifecycleHelper.notifyStop(this);
    }

    @Override
    protected void onDestroy() {
        PageLifecycleHelper.notifyDestroy(this);
		super.onDestroy();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		ActionBarHelper.inflateActionBarMenu(inflater, menu);
		
		this.refreshItem = menu.findItem(R.id.refresh);       
        if (this.showProgress) {
			showActionBarProgress();
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Case order does not affect matching, so R.id.refresh reaches its own case even though
		// default comes first. Other items go to ActionBarHelper, then to the superclass, and
		// false is returned only when neither consumes the item.
		switch (item.getItemId()) {
		default:
			if (ActionBarHelper.onActionBarItemSelected(this, item)) {
				return true;
			}
			if(super.onOptionsItemSelected(item)) {
				return true;
			}
			break;
		case R.id.refresh:
			if (webView != null) {
				webView.reload();
			}
			return true;
		}
		return false;
	}

	@Override	
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// With WebView history, Back steps back one page and consumes the key; without history the
		// key goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	//END WEBVIEW SPECIFIC

	@Override
	protected Dialog onCreateDialog (int id) {
		// Dialog id 0 is built by DialogFactory; any other id falls back to the superclass.
		switch (id) {
		case 0:
			return DialogFactory.createDialog(this);
			
		default:
			return super.onCreateDialog(id);
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
}
