package com.TaltaLix.TASM3;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
    int actionBarIndex = -1;
	private static ActionBarConfig helper = new ActionBarConfig();
    private int backgroundColorRef = -1;
    
	boolean enabled = true;
	boolean progressOnCreate = false;
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	
	/**
	 * Calls a no-argument WebView method by name through reflection, so a platform level without
	 * that method skips the call. Lookup and invocation failures are swallowed, and nothing
	 * happens while webView is null.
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
	 * Does nothing until onCreateOptionsMenu has set refreshItem. progressOnCreate exists so a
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
		PageLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.custompage359727);

	    // -1 means not yet assigned. A value set before onCreate is kept rather than looked up.
	    if (actionBarIndex == -1) {
	        actionBarIndex = ActionBarHelper.getActionBarIndex(this);
	    }
	    ActionBar bar = getSupportActionBar();
	    if (bar != null) {
	        ActionBarHelper.setActionBarStyle(bar, false, helper.getStyle(this, "list"));
	        ActionBarHelper.onCreate(this, bar, actionBarIndex);
	    }
	    // Must run before onPause and onResume, which both call CookieSyncManager.getInstance().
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
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName()
				+ "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
    	// setPluginState is only called above ECLAIR_MR1, so older platforms skip it.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
	    		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// zoomEnabled drives all four zoom and viewport settings together.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		webView.setDownloadListener(new Custompage359727DownloadListener(this));
		String customContentValue = "";
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent; the check below treats that
			// the same as an empty string.
			customContentValue = intent.getStringExtra("com.TaltaLix.TASM3.NAVIGATION_PAGE");
		}
		if (null != customContentValue && !customContentValue.equals("")) {
		    webView.loadUrl("file:///android_asset/" + "Custompage359727" + customContentValue);
	    }
		else {
    		// Restore the webView's state
    		if (null != savedInstanceState) {
    			webView.restoreState(savedInstanceState);
    		}
    		else {
       			// Only a fresh start with no navigation extra loads the default content string.
       			webView.loadUrl(getString(R.string.Custompage359727_webview_content));
    		}
		}

	    PageLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout),  LayoutMode.NONE );  	    ScreenHelper.onCreate(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
        switch(id) {
            // Dialog id 0 comes from DialogFactory; any other id goes to the default handling.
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
	    ActionBarHelper.onCreateOptionsMenu(inflater, menu);
	  	// refreshItem stays null until this point, so showProgress and hideProgress are no-ops
	  	// before it.
	  	refreshItem = menu.findItem(R.id.refresh);
	  	if (progressOnCreate) {
	  	    showProgress();
	  	}
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
	    PageLifecycleHelper.onDestroy(this);
	    super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back walks the WebView history first and returns true, so onBackPressed runs only once
		// that history is empty. This assumes onCreate has set webView.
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
	            // Reports the item as unhandled only when neither ActionBarHelper nor the
	            // superclass consumed it.
	            if (!ActionBarHelper.onOptionsItemSelected(this, item) && !super.onOptionsItemSelected(item)) {
	                handled = false;
	            }
	            break;
	    }
	    return handled;
	}

	@Override
	protected void onPause() {
	    PageLifecycleHelper.onPause(this);
	    super.onPause();
		// The WebView is paused and cookie syncing stopped after the superclass pause; onResume
		// undoes both in mirror order.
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
	    PageLifecycleHelper.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    // Save the web browser's state
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    PageLifecycleHelper.onStart(this);
	    ActionBarHelper.onStart(getSupportActionBar(), actionBarIndex);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    PageLifecycleHelper.onStop(this);
	}
	

}
