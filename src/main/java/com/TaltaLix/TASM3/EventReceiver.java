package com.TaltaLix.TASM3;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the in-app links and page list entries that the pages hand over.
 */
public class EventReceiver {
	public static void handleIntent(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
