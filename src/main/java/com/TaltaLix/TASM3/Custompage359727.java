/*
 * Shows one web page in an action-bar activity. onCreate applies the WebView settings, attaches
 * the three nested listeners, and then loads a page. It loads an asset named by an intent extra if
 * there is one, else the history saved in the bundle, else a URL from a string resource. The
 * clients call back into showProgress and hideProgress, which act only once onCreateOptionsMenu
 * has stored the refresh item. onResume runs the steps of onPause in reverse order.
 */
package com.TaltaLix.TASM3;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Custompage359727  extends SherlockActivity  {
	WebView webView;
    private MenuItem refreshItem;
    /**
     * -1 means unresolved: onCreate asks ActionBarHelper for a mode only in that case, and onStart
     * passes the stored index to restoreActionBarMode.
     */
    int actionBarIndex = -1;
	/**
	 * Static, so every instance of this activity shares one provider; onCreate asks it for the
	 * "list" handed to the action bar.
	 */
	private static ListProvider listProvider = new ListProvider();
    private int backgroundColorRef = -1;
    
	boolean enabled = true;
	/**
	 * Read by onPageStarted and onCreateOptionsMenu; while it is false, page loads only ever hide
	 * the spinner.
	 */
	boolean showProgressOnMenu = false;
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	
	/**
	 * Calls a public no-argument WebView method by name through reflection. A missing method, an
	 * access failure or an exception thrown inside the call is swallowed, and a null webView makes
	 * the call a no-op.
	 */
	private void invokeWebViewMethod(final String methodName) {
		if (webView != null) {
			try {
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * Does nothing until onCreateOptionsMenu has set refreshItem. showProgressOnMenu exists so a
	 * request made earlier can still show progress once the menu is built.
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
	
	@Override
	public void onBackPressed() {
		// The helper is told before super, because the default back handling can finish the
		// activity.
		PageLifecycleHelper.notifyBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.custompage359727);

	    if (actionBarIndex == -1) {
	        actionBarIndex = ActionBarHelper.resolveActionBarMode(this);
	    }
	    ActionBar bar = getSupportActionBar();
	    if (bar != null) {
	        ActionBarHelper.setupActionBar(bar, false, listProvider.provideList(this, "list"));
	        ActionBarHelper.applyActionBarMode(this, bar, actionBarIndex);
	    }
	    // Must run before onPause and onResume call CookieSyncManager.getInstance, which fails if
	    // no instance was created.
	    CookieSyncManager.createInstance(this);
		webView = (WebView)findViewById(R.id.webView1);
		webView.setWebChromeClient(new Custompage359727ChromeClient(this));
	    if (geolocationEnabled) {
	        webView.getSettings().setGeolocationEnabled(true);
	    }
		webView.setWebViewClient(new Custompage359727ViewClient(this));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Built from the package name: if getPackageName returned com.TaltaLix.TASM3 the path
		// would be /data/data/com.TaltaLix.TASM3/databases/.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName()
				+ "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
    	// SDK_INT above ECLAIR_MR1 means API level 8 or later, where setPluginState exists.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
	    		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		webView.setDownloadListener(new Custompage359727DownloadListener(this));
		String customContentValue = "";
		Intent intent = getIntent();
		if (intent != null) {
			customContentValue = intent.getStringExtra("com.TaltaLix.TASM3.NAVIGATION_PAGE");
		}
		if (null != customContentValue && !customContentValue.equals("")) {
		    webView.loadUrl("file:///android_asset/" + "Custompage359727" + customContentValue);
	    }
		else {
    		// Restore the webView's state
    		if (null != savedInstanceState) {
    			// Brings back the history written by onSaveInstanceState.
    			webView.restoreState(savedInstanceState);
    		}
    		else {
       			webView.loadUrl(getString(R.string.Custompage359727_webview_content));
    		}
		}

	    PageLifecycleHelper.setupContentLayout(this, (LinearLayout) findViewById(R.id.contentLayout),  LayoutMode.NONE );  	    ScreenHelper.setupScreen(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	    // Only id 0 is built here, by DialogFactory; every other id goes to the default
	    // implementation.
	    Dialog dialog = null;
        switch(id) {
            case 0: 
                dialog = DialogFactory.createDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
	    return dialog;	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.webview_options_menu, menu);
	    ActionBarHelper.inflateActionBarMenu(inflater, menu);
	  	// findItem gives null if the menu has no refresh item, which leaves showProgress and
	  	// hideProgress as no-ops.
	  	refreshItem = menu.findItem(R.id.refresh);
	  	if (showProgressOnMenu) {
	  	    showProgress();
	  	}
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
	    PageLifecycleHelper.notifyDestroy(this);
	    super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back walks the WebView's history first and consumes the event; the default handling runs
		// only when there is no history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		}
		else {
	        handled = super.onKeyDown(keyCode, event);
		}
	    return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = true;
	    switch (item.getItemId()) {
	        case R.id.refresh:
	        	if (webView != null) {
	            	webView.reload();	        		
	        	}
	            break;
	        default:
	            // ActionBarHelper is asked first; false is returned only when both it and the
	            // superclass decline the item.
	            if (!ActionBarHelper.onActionBarItemSelected(this, item) && !super.onOptionsItemSelected(item)) {
	                handled = false;
	            }
	            break;
	    }
	    return handled;
	}

	@Override
	protected void onPause() {
	    PageLifecycleHelper.notifyPause(this);
	    super.onPause();
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
	    super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	    PageLifecycleHelper.notifyResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    // Save the web browser's state
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    PageLifecycleHelper.notifyStart(this);
	    // Reapplies the stored mode index each time the activity becomes visible.
	    ActionBarHelper.restoreActionBarMode(getSupportActionBar(), actionBarIndex);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    PageLifecycleHelper.notifyStop(this);
	}
	

	private static class Custompage359727ChromeClient extends WebChromeClient {
		private final Custompage359727 page;

		Custompage359727ChromeClient(Custompage359727 page) {
			this.page = page;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Hiding at 100 as well as in onPageFinished clears the spinner on whichever signal
			// arrives first.
			if (newProgress == 100) {
				page.hideProgress();
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/** Shows the spinner while a page loads; links load in the WebView. */
	private static class Custompage359727ViewClient extends WebViewClient {
		private final Custompage359727 page;

		Custompage359727ViewClient(Custompage359727 page) {
			this.page = page;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (page.showProgressOnMenu) {
				page.showProgress();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			page.hideProgress();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			page.hideProgress();
		}
	}

	private static class Custompage359727DownloadListener implements DownloadListener {
		private final Custompage359727 page;

		Custompage359727DownloadListener(Custompage359727 page) {
			this.page = page;
		}

		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			// The download is not fetched here: the URL goes to whichever activity handles
			// ACTION_VIEW, and the user agent, disposition, MIME type and length are ignored.
			page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
