package com.TaltaLix.TASM3;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Layout and lifecycle hooks that every page calls. Nothing is attached to them in this app.
 */
public class PageLifecycleHelper {
	public static void setupContentLayout(Activity activity, LinearLayout layout, LayoutMode mode) {
	}

	public static void notifyBackPressed(Activity activity) {
	}

	public static void notifyPause(Activity activity) {
	}

	public static void notifyResume(Activity activity) {
	}

	public static void notifyStart(Activity activity) {
	}

	public static void notifyStop(Activity activity) {
	}

	public static void notifyDestroy(Activity activity) {
	}
}
