/*
 * Resolves the launch intent from the package manager, as the home screen does, and builds that
 * activity with Robolectric. It prints the activity's class and URL, then expects Custompage359701
 * showing its own index.html without starting another activity.
 */
package com.TaltaLix.TASM3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the phone's launcher does and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	@SuppressWarnings("unchecked")
	public void launcherOpensTheStartPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent's component names the launcher activity, loaded by reflection so the
		// test doesn't fix which class it is.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Custompage359701 page = (Custompage359701) Robolectric.buildActivity(launcher, launch).setup().get();
		String url = shadowOf(page.webView).getLastLoadedUrl();
		System.out.println(page.getClass().getName() + " " + url);

		assertEquals("file:///android_asset/Custompage359701/index.html", url);
		// No further activity is started, so the start page stays where it is.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
