package com.TaltaLix.TASM3;

import android.app.Activity;

/**
 * Screen set-up hook called at the end of each page's onCreate. Nothing is attached to it in this app.
 */
public class ScreenHelper {
	public static void setupScreen(Activity activity) {
	}
}
