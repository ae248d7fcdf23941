/*
 * Runs one WebView page in an action-bar activity. onCreate prepares the action bar and the
 * WebView (JavaScript, storage, zoom, three callbacks) and then loads one of three things: an
 * asset page named by the Intent, the saved WebView state, or a URL from a string resource. The
 * nested clients call the activity to swap the refresh menu item for a spinner and back. The
 * download listener forwards URLs to another app. PageLifecycleHelper receives start, resume,
 * pause, stop, destroy and Back, and pause/resume also pause and resume the WebView and cookie
 * syncing.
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
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Custompage359710 extends SherlockActivity {

	// variable for WebView
	WebView webView;
	/**
	 * Static, so one ListProvider is shared across all instances; its "list" result is used by the
	 * action bar setup in onCreate.
	 */
	private static ListProvider listProvider = new ListProvider();
	
	// Calls a no-argument WebView method by reflection, ignoring it when unavailable
	private void invokeWebViewMethod(String methodName)
	{
		if (webView != null)
		{
			try
			{
				// Looks up only a public method with no parameters; exceptions thrown by that
				// method surface as InvocationTargetException and are discarded as well, leaving
				// the caller unaware.
				WebView.class.getMethod(methodName).invoke(webView);
			}
			catch (NoSuchMethodException e)
			{
			}
			catch (IllegalAccessException e)
			{
			}
			catch (InvocationTargetException e)
			{
			}
		}
	}
	
	/**
	 * Assigned in onCreateOptionsMenu; until then spinner calls from page callbacks have no
	 * effect.
	 */
	private MenuItem refreshItem;
	int actionBarMode = -1;
	private int pendingIndex = -1;
	
	protected final void showProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	/**
	 * A null action view brings back the ordinary refresh item; setting null again when nothing is
	 * shown changes nothing.
	 */
	protected final void hideProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(null);
		}
	}
	
	boolean interactive = true;
	/**
	 * False unless changed; only when true do onPageStarted and onCreateOptionsMenu show the
	 * spinner, while hiding ignores it.
	 */
	boolean showProgressOnMenu = false;
	boolean geolocationEnabled = false;
	/**
	 * One value sets four things in onCreate: zoom controls, zoom support, overview mode and wide
	 * viewport.
	 */
	private boolean allowZoom = true;

	
    @Override
    public void onBackPressed() {
        
        
    	// Reported ahead of super.onBackPressed, which finishes the activity by default, so the
    	// helper runs while the activity is live.
    	PageLifecycleHelper.notifyBackPressed(this);
    	super.onBackPressed();
}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage359710);
		
		// -1 means not yet resolved; onStart hands actionBarMode to the action bar, so it must be set
		// here first.
		if (actionBarMode == -1) { actionBarMode = ActionBarHelper.resolveActionBarMode(this); }
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setupActionBar(actionBar, false, listProvider.provideList(this, "list"));					
			ActionBarHelper.applyActionBarMode(this, actionBar, actionBarMode);
		}
		

	
		// Needed before onPause and onResume call getInstance, which throws IllegalStateException
		// without a created instance.
		CookieSyncManager.createInstance(this);
		




		// find the WebView resource
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new Page359710ChromeClient(this));

		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);

		webView.setWebViewClient(new Page359710ViewClient(this));
		// enable JavaScript on WebView
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.getSettings().setLightTouchEnabled(true);
			
		// Enabling database access
		webView.getSettings().setDatabaseEnabled(true);                     
		String databasePath = "/data/data/" + this.getPackageName() + "/databases/"; 
		webView.getSettings().setDatabasePath(databasePath);
		
		// enable Web Storage
		webView.getSettings().setDomStorageEnabled(true);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
		{
			// Enable plugins for API 8 and later
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// Zooming follows the allowZoom flag
		webView.getSettings().setBuiltInZoomControls(allowZoom);
		webView.getSettings().setSupportZoom(allowZoom);
		webView.getSettings().setLoadWithOverviewMode(allowZoom);
		webView.getSettings().setUseWideViewPort(allowZoom);
		
		// support for WebView downloads
		webView.setDownloadListener(new Page359710DownloadListener(this));

		// load a web page from the Intent or resource
		
        String strName = "";
        // A non-empty page extra takes precedence over saved state, so recreation with the same
        // Intent reloads that page rather than restoring history; an absent extra reads as null.
        Intent intent = getIntent();
        if (intent != null)
        {
             strName = intent.getStringExtra("com.TaltaLix.TASM3.NAVIGATION_PAGE");
    		}
        
        if (strName != null && !strName.equals("")) 
	    {
        	strName = "file:///android_asset/Custompage359710" + strName;

    		webView.loadUrl(strName);
	    }
        else
        {
    		// A bundle exists only on recreation and carries the back/forward list written by
    		// onSaveInstanceState.
    		if (savedInstanceState != null) {
    			// Restore the WebView's state
    			webView.restoreState(savedInstanceState);
    		} else {
    			webView.loadUrl(this.getString(R.string.Custompage359710_webview_content));
    		}
        }
		

		PageLifecycleHelper.setupContentLayout(this, (LinearLayout) findViewById(R.id.contentLayout), LayoutMode.NONE);
		ScreenHelper.setupScreen(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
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
	    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
	        com.actionbarsherlock.view.MenuInflater menuInflater = getSupportMenuInflater();
	        // get the menu inflater
	        menuInflater.inflate(R.menu.webview_options_menu, menu);
		ActionBarHelper.inflateActionBarMenu(menuInflater, menu);
	        refreshItem = menu.findItem(R.id.refresh);
		// A page may already be loading from before the menu existed, when showProgress could do
		// nothing, so the spinner is applied here.
		if (showProgressOnMenu) { showProgress(); }
	        return super.onCreateOptionsMenu(menu);
	    }

	@Override
	protected void onDestroy() {
		PageLifecycleHelper.notifyDestroy(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates WebView history first; returning true consumes the key, so onBackPressed
		// follows only when no earlier page is left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Kept true for refresh; other items go to ActionBarHelper first, then super only if the
		// helper returns false.
		boolean consumed = true;
		
		switch(item.getItemId()) {
			case R.id.refresh:
				// Refresh
				if (webView != null)
				{
					webView.reload();
				}
				break;
			default:
				if(!ActionBarHelper.onActionBarItemSelected(this,item)) {
					consumed = super.onOptionsItemSelected(item);
				}
		}	    		
		
		return consumed;
	}

	@Override
	protected void onPause() {
		// Opposite order to onResume: helper, then super, then the WebView paused and cookie sync
		// stopped.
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
		// Puts the WebView back/forward list into the bundle that onCreate passes to restoreState.
		webView.saveState(outState);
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

	private static class Page359710ChromeClient extends WebChromeClient {
		private final Custompage359710 page;

		Page359710ChromeClient(Custompage359710 page) {
			this.page = page;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Hitting 100 hides the spinner even if onPageFinished is still to come.
			if (newProgress == 100) {
				page.hideProgress();
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/** Shows the spinner while a page loads; links load in the WebView. */
	private static class Page359710ViewClient extends WebViewClient {
		private final Custompage359710 page;

		Page359710ViewClient(Custompage359710 page) {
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
			// An error also clears the spinner, so it does not keep running after a failed load.
			page.hideProgress();
		}
	}

	private static class Page359710DownloadListener implements DownloadListener {
		private final Custompage359710 page;

		Page359710DownloadListener(Custompage359710 page) {
			this.page = page;
		}

		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			// Only the URL matters; it is sent to whichever app handles ACTION_VIEW for it rather
			// than downloaded inside the app.
			page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
