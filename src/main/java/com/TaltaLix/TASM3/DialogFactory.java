/*
 * Builds the About alert with the app name as title and the installed package's version name as
 * message. Its single OK button has no listener, so it only dismisses the dialog.
 */
package com.TaltaLix.TASM3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * Builds the About dialog (dialog 0): the app's name and its version.
 */
public class DialogFactory {
	public static Dialog createDialog(Activity activity) {
		String version;
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// If the package can't be looked up, the message is left empty instead of the call
			// failing.
			version = "";
		}
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(version)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
