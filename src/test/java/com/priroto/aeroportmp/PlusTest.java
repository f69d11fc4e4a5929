/*
 * Drives the more tab's entry list under Robolectric and checks where each row leads. openMore
 * selects the tab and reads the list from PlusListFragment. ScreenUi.clickRow scrolls to a row,
 * taps it and idles, and ScreenUi.opened reports the next started intent as its data URL or, when
 * it has no data, as its component class. Rows are matched to the expected targets by index, so
 * the targets array must follow the adapter's order; the installed-app and tablet cases change
 * that mapping and are checked in their own tests.
 */
package com.priroto.aeroportmp;

import static com.priroto.aeroportmp.ScreenUi.clickRow;
import static com.priroto.aeroportmp.ScreenUi.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.fragment.AboutFragment;
import com.priroto.aeroportmp.fragment.PlusListFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import zendesk.support.request.RequestActivity;

/** The more menu. */
public class PlusTest extends AppTestCase
{
	static RecyclerView openMore(MainActivity activity)
	{
		// The tab is selected first, and selectTab idles the looper, so the fragment's view exists
		// when the list is read.
		ScreenUi.selectTab(activity, R.id.action_plus);
		return activity.getFragment(PlusListFragment.class).getView().findViewById(R.id.list);
	}

	// Each entry opens its screen or page (no environment entry in this build); logout asks, then drops its entry.
	@Test
	public void entriesOpenTheirTargetsAndLogoutRemovesItsEntry()
	{
		// With the login flag set, the list gains a logout row after the targets, so 12 rows are
		// expected: 11 targets plus logout.
		MyApp.storeData(MyApp.getContext().getString(R.string.pref_login), true);
		MainActivity activity = startApp();
		RecyclerView list = openMore(activity);
		String site = ScreenUi.site();
		// The pages base comes from the site URL by swapping its "/site" segment for "/pages/", so
		// entries such as "devises" are appended straight to it.
		String pages = site.replace("/site", "/pages/");
		// Entry i is row i. The null at row 1 is skipped by the loop because that row shows
		// AboutFragment in place rather than starting an activity; it is checked at the end.
		String[] targets = {SettingsActivity.class.getName(), null, site + "/compagnies",
				site + "/promotions", pages + "devises", "https://plans.terminal.example/",
				site + "/societe", RequestActivity.class.getName(), pages + "twitter", pages + "facebook",
				"https://store.terminal.example/customer/account/login"};
		assertEquals(targets.length + 1, list.getAdapter().getItemCount());
		for (int i = 0; i < targets.length; i++)
		{
			if (targets[i] == null)
				continue;
			clickRow(list, i);
			assertEquals(targets[i], opened(activity));
		}

		clickRow(list, targets.length);
		// Confirming the dialog and idling lets the removal apply, so the list drops back to 11
		// rows and the stored login flag reads false.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(targets.length, list.getAdapter().getItemCount());
		assertFalse(MyApp.loadBooleanData(MyApp.getContext().getString(R.string.pref_login)));

		clickRow(list, 1);
		WebView page = activity.getFragment(AboutFragment.class).getView().findViewById(R.id.myWebView);
		assertEquals(site + "/aeroport/a-propos", shadowOf(page).getLastLoadedUrl());
	}

	// Utils.getSocialIntent: with the social app installed its entry opens the app, not the page.
	@Test
	public void socialEntryOpensInstalledApp()
	{
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(MyApp.getContext().getPackageManager()).installPackage(facebook);
		MainActivity activity = startApp();
		// Row 9 matches the pages + "facebook" entry of the first test; with that package
		// installed, the app's deep link is started in place of the web page.
		clickRow(openMore(activity), 9);
		assertEquals("fb://page/aeroportmp", opened(activity));
	}

	// Tablets: no promotions entry, and the entries after it keep their own URL.
	@Test
	@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
	public void tabletHidesPromotionsAndKeepsUrlsPaired()
	{
		MainActivity activity = startApp();
		RecyclerView list = openMore(activity);
		assertEquals(11, list.getAdapter().getItemCount());
		// With promotions gone, the later rows shift up by one, so row 3 must open the currencies
		// page that a phone shows at row 4.
		clickRow(list, 3);
		assertEquals(ScreenUi.site().replace("/site", "/pages/devises"), opened(activity));
	}
}
