/*
 * Exercises the settings screen under Robolectric through a PreferenceFragment. open builds and
 * resumes a fresh SettingsActivity and clears the intents it started, so later reads see only the
 * intents from clicks. click taps a preference by finding its row in the fragment's ListView.
 * assertRelaunched expects MainActivity to be started and settings to be finishing. The test must
 * call open before click, because click reads mFragment.
 */
package com.priroto.aeroportmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** The settings screen. */
public class SettingsTest extends AppTestCase
{
	/**
	 * Both fields are replaced on each open, so a second open tests a new activity that reads the
	 * stored preferences.
	 */
	private SettingsActivity mActivity;
	private PreferenceFragment mFragment;

	private void open()
	{
		mActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		mFragment = (PreferenceFragment) mActivity.getFragmentManager().findFragmentById(android.R.id.content);
		// Without clearing, intents started during setup would be returned by the next
		// getNextStartedActivity.
		shadowOf(mActivity).clearNextStartedActivities();
	}

	private void click(String key)
	{
		ListView list = mFragment.getView().findViewById(android.R.id.list);
		// Rows are matched to the preference by identity. If no row holds the key, nothing is
		// clicked and only the idle runs.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == mFragment.findPreference(key))
				list.performItemClick(null, i, i);
		idle();
	}

	private void assertRelaunched()
	{
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(mActivity.isFinishing());
	}

	private static boolean pref(String key)
	{
		return MyApp.loadBooleanData(key);
	}

	// Consent dialog enables the switches and relaunches once; a switch toasts and relaunches; location, Bluetooth (also absent) and version.
	@Test
	public void consentSwitchesLocationBluetoothAndVersion()
	{
		open();
		assertFalse(mFragment.findPreference("pref_sweepin").isEnabled());
		assertEquals("Version : 1.1.9", mFragment.findPreference("pref_informations").getSummary());
		click("pref_geoloc");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mActivity).getNextStartedActivity().getAction());
		click("pref_bluetooth");
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		// With Bluetooth reported as unsupported, a second tap must leave the stored flag false.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		click("pref_bluetooth");
		assertFalse(pref("pref_bluetooth"));

		click("pref_rgpd");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.checkBox).performClick();
		assertEquals("R\u00e8gles de confidentialit\u00e9 accept\u00e9es", ShadowToast.getTextOfLatestToast());
		// Saving stores the crash and promotions flags, closes the dialog and starts MainActivity
		// exactly once, which the null check after assertRelaunched confirms.
		dialog.findViewById(R.id.rgpd_save_btn).performClick();
		idle();
		assertTrue(pref("pref_crash") && pref("pref_sweepin"));
		assertFalse(dialog.isShowing());
		assertRelaunched();
		assertNull(shadowOf(mActivity).getNextStartedActivity());

		// Reopening shows that the saved consent now enables the promotions switch; tapping it
		// turns the flag off, toasts and relaunches again.
		open();
		assertTrue(mFragment.findPreference("pref_sweepin").isEnabled());
		click("pref_sweepin");
		assertFalse(pref("pref_sweepin"));
		assertEquals("Promotions d\u00e9sactiv\u00e9es", ShadowToast.getTextOfLatestToast());
		assertRelaunched();
	}
}
