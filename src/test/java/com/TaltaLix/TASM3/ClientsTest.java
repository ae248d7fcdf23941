/*
 * Drives the WebView clients that pages install, calling their callbacks directly through
 * Robolectric's ShadowWebView. checkSpinner replays page start, progress, finish and error, and
 * looks for a ProgressBar anywhere under the window's decor view. The other test feeds a
 * JavaScript alert and a geolocation prompt to a template D page's chrome client, with callbacks
 * that record the answers.
 */
package com.TaltaLix.TASM3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The pages' WebView clients: the action bar spinner, JavaScript alerts and geolocation. */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {
	@Test
	public void theSpinnerFollowsLoadingOnTemplatesBAndC() {
		Custompage359706 pageB = PagesTest.open(Custompage359706.class, null).get();
		// The lambda sets showProgressOnMenu midway, so the check sees the spinner absent first
		// and present afterwards.
		checkSpinner(pageB, pageB.webView, () -> pageB.showProgressOnMenu = true);

		Custompage359723 pageC = PagesTest.open(Custompage359723.class, null).get();
		checkSpinner(pageC, pageC.webView, () -> pageC.showProgressOnMenu = true);
	}

	private static void checkSpinner(Activity page, WebView webView, Runnable setProgressFlag) {
		ShadowWebView shadow = shadowOf(webView);
		WebViewClient client = shadow.getWebViewClient();
		WebChromeClient chrome = shadow.getWebChromeClient();
		String url = shadow.getLastLoadedUrl();
		View actionBar = page.getWindow().getDecorView();

		client.onPageStarted(webView, url, null);
		// Before the flag is set, a page start adds no spinner.
		assertFalse(showsSpinner(actionBar));
		setProgressFlag.run();
		client.onPageStarted(webView, url, null);
		assertTrue(showsSpinner(actionBar));
		// Progress reaching 100 removes the spinner, just as a finished page or a load error does
		// below.
		chrome.onProgressChanged(webView, 100);
		assertFalse(showsSpinner(actionBar));

		client.onPageStarted(webView, url, null);
		assertTrue(showsSpinner(actionBar));
		client.onPageFinished(webView, url);
		assertFalse(showsSpinner(actionBar));

		client.onPageStarted(webView, url, null);
		client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "Connection failed", url);
		assertFalse(showsSpinner(actionBar));
	}

	@Test
	public void templateDConfirmsAlertsAndGrantsGeolocation() {
		Custompage359736 page = PagesTest.open(Custompage359736.class, null).get();
		WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
		// Slot 0 holds the alert's result and slot 1 whether geolocation was allowed. Both start
		// false, so the asserts pass only if the client answered.
		final boolean[] answers = new boolean[2];

		JsResult alert = new JsResult(result -> answers[0] = result.getResult());
		// True means the client handled the alert itself instead of the WebView's default.
		assertTrue(chrome.onJsAlert(page.webView, "file:///android_asset/Custompage359736/index.html", "Hello", alert));
		chrome.onGeolocationPermissionsShowPrompt("http://localhost", (origin, allow, retain) -> answers[1] = allow);

		assertTrue(answers[0]);
		assertTrue(answers[1]);
	}

	/** Whether the refresh item's spinner stands in the window. */
	private static boolean showsSpinner(View view) {
		// Depth-first search that ignores visibility, so a false result needs the spinner view to
		// be gone from the tree, not just hidden.
		if (view instanceof ProgressBar) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsSpinner(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
