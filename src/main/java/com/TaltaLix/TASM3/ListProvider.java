package com.TaltaLix.TASM3;

import android.content.Context;

/**
 * Gives the pages the lists they show, read from the app's string-array resources.
 */
public class ListProvider {
	/** Returns the string-array resource of the given name. */
	public String[] provideList(Context context, String name) {
		return context.getResources().getStringArray(
				context.getResources().getIdentifier(name, "array", context.getPackageName()));
	}
}
