package com.TaltaLix.TASM3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;

/**
 * The pages' action bar: the list of pages as list navigation, and the app menu with About.
 */
public class ActionBarHelper {
	/** The page's position in the page list. */
	public static int resolveActionBarMode(Context context) {
		return Arrays.asList(new ListProvider().provideList(context, "list"))
				.indexOf(context.getClass().getSimpleName());
	}

	public static void setupActionBar(ActionBar bar, boolean showTitle, String[] list) {
		bar.setDisplayShowTitleEnabled(showTitle);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		setList(bar, list, null);
	}

	/**
	 * Selects the page's own entry and lets the list open the others. The page's own entry is
	 * chosen again whenever the list is set up or re-selected, so it opens nothing.
	 */
	public static void applyActionBarMode(final Activity activity, ActionBar bar, final int mode) {
		final String[] list = new ListProvider().provideList(activity, "list");
		setList(bar, list, new ActionBar.OnNavigationListener() {
			public boolean onNavigationItemSelected(int position, long itemId) {
				if (position == mode) {
					return false;
				}
				Intent intent = new Intent().setClassName(activity, activity.getPackageName() + "." + list[position]);
				EventReceiver.handleIntent(activity, intent);
				return true;
			}
		});
		bar.setSelectedNavigationItem(mode);
	}

	/** Called from onStart, so that a page the user comes back to shows itself in the list. */
	public static void restoreActionBarMode(ActionBar bar, int mode) {
		bar.setSelectedNavigationItem(mode);
	}

	public static void inflateActionBarMenu(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.app_menu, menu);
	}

	/** Handles the app menu's items; any other item is left to the page. */
	public static boolean onActionBarItemSelected(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.about) {
			activity.showDialog(0);
			return true;
		}
		return false;
	}

	private static void setList(ActionBar bar, String[] list, ActionBar.OnNavigationListener listener) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(bar.getThemedContext(), R.layout.sherlock_spinner_item, list);
		adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		bar.setListNavigationCallbacks(adapter, listener);
	}
}
