/*
 * Starts the app and checks that home and the consent dialog appear. It then ticks the consent box
 * and saves. Finally it checks that the dialog is gone, that the crash flag is true in the default
 * shared preferences, and that a second start shows no dialog.
 */
package com.priroto.aeroportmp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.priroto.aeroportmp.custom.MyCustomDialogFragment;
import com.priroto.aeroportmp.fragment.HomeFragment;

import org.junit.Test;

/** The start opens the home screen, with the consent dialog until consent is saved. */
public class StartTest extends AppTestCase
{
	@Test
	public void firstStartShowsHomeAndConsentDialogThatSavesTheChoice()
	{
		MainActivity activity = startApp();
		assertNotNull(activity.getFragment(HomeFragment.class));
		MyCustomDialogFragment dialog = activity.getFragment(MyCustomDialogFragment.class);
		assertNotNull(dialog);

		((CheckBox) dialog.getView().findViewById(R.id.checkBox)).setChecked(true);
		dialog.getView().findViewById(R.id.rgpd_save_btn).performClick();
		idle();

		assertNull(activity.getFragment(MyCustomDialogFragment.class));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_crash", false));
		// A second startApp builds a new activity from the stored preferences, so the dialog's
		// absence shows the choice persisted.
		assertNull(startApp().getFragment(MyCustomDialogFragment.class));
	}
}
