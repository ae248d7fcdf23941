/*
 * Robolectric checks of ActionBarHelper as the pages use it. Choosing a list entry starts that
 * page, and choosing the page's own entry starts nothing. A restarted page selects its own entry
 * again, and the About item shows the dialog from DialogFactory. Pages are opened through
 * PagesTest.open, so the work they post while opening has run.
 */
package com.TaltaLix.TASM3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The page list in the action bar and the About dialog. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {
	@Test
	public void thePageListOpensTheChosenPage() {
		Custompage359701 page = PagesTest.open(Custompage359701.class, null).get();
		ActionBar bar = page.getSupportActionBar();
		// The list holds the 16 entries of the list string-array, and this start page sits at
		// position 0.
		assertEquals(16, bar.getNavigationItemCount());
		assertEquals(0, bar.getSelectedNavigationIndex());
		assertNull(shadowOf(page).getNextStartedActivity());

		// Robolectric's spinner reports a new selection at once; a phone reports it on the next layout.
		bar.setSelectedNavigationItem(12);
		// Position 12 resolves to Custompage359734, whose class name is the package name plus
		// entry 12.
		assertEquals(Custompage359734.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		bar.setSelectedNavigationItem(0);
		// Idling lets any posted selection run. Choosing the page's own position makes the
		// listener return false, so no activity starts.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void aPageShowsItselfInTheListWhenStartedAgain() {
		Class<?>[] pages = { Custompage359710.class, Custompage359727.class, Custompage359739.class };
		int[] positions = { 7, 11, 15 };
		for (int i = 0; i < pages.length; i++) {
			@SuppressWarnings("unchecked")
			ActivityController<SherlockActivity> controller = PagesTest.open((Class<SherlockActivity>) pages[i], null);
			ActionBar bar = controller.get().getSupportActionBar();
			assertEquals(positions[i], bar.getSelectedNavigationIndex());
			bar.setSelectedNavigationItem(0);

			// The restart runs onStart, where the page selects its own position again and undoes
			// the selection of 0.
			controller.pause().stop().restart().start().resume();

			assertEquals(positions[i], bar.getSelectedNavigationIndex());
		}
	}

	@Test
	public void aboutShowsTheAppsNameAndVersion() {
		Custompage359704 page = PagesTest.open(Custompage359704.class, null).get();

		assertTrue(shadowOf(page).clickMenuItem(R.id.about));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("TASM3", shadowOf(dialog).getTitle().toString());
		assertEquals("1.0", shadowOf(dialog).getMessage().toString());

		// Items outside the app menu are left unhandled, so clickMenuItem reports false.
		assertFalse(shadowOf(page).clickMenuItem(android.R.id.copy));
	}
}
