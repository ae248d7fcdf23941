/*
 * Calls shouldOverrideUrlLoading on the WebViewClient of template A and template D pages and
 * checks which URLs start an activity. True means the client took the link over; false leaves
 * loading to the WebView.
 */
package com.TaltaLix.TASM3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Links followed in the pages' WebViews. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
	@Test
	public void templateARoutesInAppAndWebLinks() {
		Custompage359705 page = PagesTest.open(Custompage359705.class, null).get();
		ShadowActivity shadow = shadowOf(page);
		WebView webView = page.webView;
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// wwfi:nav-page/ followed by a page class's simple name opens that page inside the app.
		assertTrue(client.shouldOverrideUrlLoading(webView, "wwfi:nav-page/Custompage359706"));
		assertEquals(Custompage359706.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// A name that matches no page class starts nothing, and the WebView is left to handle it.
		assertFalse(client.shouldOverrideUrlLoading(webView, "wwfi:nav-page/NoSuchPage"));
		assertNull(shadow.getNextStartedActivity());

		// A web link is handed to another app with ACTION_VIEW, not loaded in the page.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost/page"));
		Intent web = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://localhost/page", web.getDataString());

		// A link ending in #sflash goes to a viewer with wwfi: put in front, as the data string
		// shows.
		assertTrue(client.shouldOverrideUrlLoading(webView, "x#sflash"));
		Intent flash = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, flash.getAction());
		assertEquals("wwfi:x#sflash", flash.getDataString());

		// A load error shows its description as a toast.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "Host not found", "http://localhost/page");
		assertEquals("Host not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void templateDOpensKnownFilesInAnotherApp() {
		Custompage359739 page = PagesTest.open(Custompage359739.class, null).get();
		WebViewClient client = shadowOf(page.webView).getWebViewClient();

		// The query string doesn't hide the PDF extension, and the upper-case extension still
		// counts.
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "http://localhost/docs/Guide.PDF?v=2"));
		Intent file = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, file.getAction());
		assertEquals("http://localhost/docs/Guide.PDF?v=2", file.getDataString());

		// An HTML page stays in the WebView, even with a fragment.
		assertFalse(client.shouldOverrideUrlLoading(page.webView, "http://localhost/docs/page.html#top"));
		assertNull(shadowOf(page).getNextStartedActivity());

		// With no app to view it, the WebView loads the file itself.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities(true) makes startActivity fail when nothing matches the intent. The PDF
		// then finds no viewer, and the client returns false.
		assertFalse(client.shouldOverrideUrlLoading(page.webView, "http://localhost/docs/Guide.PDF"));
	}
}
