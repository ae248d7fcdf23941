/*
 * Opens pages of each template through open and checks the URL their WebView loads. open builds
 * the activity with an optional navigation-page extra and drains the main looper. Rotation saves
 * state, recreates the activity and expects the pushed history entry back. Refresh and Back go
 * through the menu and key handling. The other test classes open their pages through the same
 * helper.
 */
package com.TaltaLix.TASM3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Opening pages of each template, rotation, refresh and back. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	/**
	 * Extra key holding a path for the page to load in place of index.html.
	 */
	static final String NAVIGATION_PAGE = "com.TaltaLix.TASM3.NAVIGATION_PAGE";

	static <T extends Activity> ActivityController<T> open(Class<T> page, String navigationPage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
		// With a null navigationPage the extra is left out, and the page falls back to its
		// index.html.
		if (navigationPage != null) {
			intent.putExtra(NAVIGATION_PAGE, navigationPage);
		}
		ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
		// Runs what the page posted while it opened, such as building its menu.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static ShadowWebView webViewOf(Activity page) {
		// webView1 is the WebView's id in each page layout these tests open.
		return shadowOf((WebView) page.findViewById(R.id.webView1));
	}

	@Test
	public void eachTemplateOpensTheNavigationPageOrItsOwnContent() {
		Class<?>[] pages = { Custompage359703.class, Custompage359707.class, Custompage359725.class, Custompage359737.class };
		for (Class<?> page : pages) {
			@SuppressWarnings("unchecked")
			Class<Activity> activity = (Class<Activity>) page;
			String name = page.getSimpleName();
			assertEquals("file:///android_asset/" + name + "/other.html",
					webViewOf(open(activity, "/other.html").get()).getLastLoadedUrl());
			assertEquals("file:///android_asset/" + name + "/index.html",
					webViewOf(open(activity, null).get()).getLastLoadedUrl());
		}
	}

	@Test
	public void templateDKeepsTheNavigationPageInsideTheAssets() {
		// Two levels up would leave android_asset, so the page loads index.html instead. One level
		// up still stays inside it and is loaded as given.
		assertEquals("file:///android_asset/Custompage359736/index.html",
				webViewOf(open(Custompage359736.class, "/../../x.html").get()).getLastLoadedUrl());
		assertEquals("file:///android_asset/Custompage359736/../x.html",
				webViewOf(open(Custompage359736.class, "/../x.html").get()).getLastLoadedUrl());
		assertEquals("file:///android_asset/Custompage359736/sub/page.html",
				webViewOf(open(Custompage359736.class, "/sub/page.html").get()).getLastLoadedUrl());
	}

	@Test
	public void rotationKeepsTheWebViewAndActivityState() {
		Class<?>[] pages = { Custompage359705.class, Custompage359709.class, Custompage359723.class, Custompage359734.class };
		for (Class<?> page : pages) {
			@SuppressWarnings("unchecked")
			ActivityController<Activity> controller = open((Class<Activity>) page, null);
			String other = "file:///android_asset/" + page.getSimpleName() + "/other.html";
			// Pushes a second history entry, so a restore must bring back other.html rather than
			// index.html.
			webViewOf(controller.get()).pushEntryToHistory(other);

			Bundle saved = new Bundle();
			controller.saveInstanceState(saved);
			// The activity's own state (its views, action bar and managed dialogs) is saved too.
			assertNotNull(page.getName(), saved.getBundle("android:viewHierarchyState"));
			// recreate destroys the activity and builds a new one from the saved state.
			controller.recreate();

			assertEquals(other, webViewOf(controller.get()).getLastLoadedUrl());
		}
	}

	@Test
	public void refreshReloadsAndBackWalksTheHistory() {
		Custompage359726 page = open(Custompage359726.class, null).get();
		ShadowWebView webView = webViewOf(page);

		// The refresh item reloads the WebView exactly once.
		assertTrue(shadowOf(page).clickMenuItem(R.id.refresh));
		assertEquals(1, webView.getReloadInvocations());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		webView.setCanGoBack(true);
		// With history to go back to, Back walks the WebView back and the page keeps running.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, webView.getGoBackInvocations());
		assertFalse(page.isFinishing());

		webView.setCanGoBack(false);
		// Without history, onKeyDown doesn't go back, and onBackPressed then finishes the page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, webView.getGoBackInvocations());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}
}
