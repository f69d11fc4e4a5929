/*
 * Checks the home screen through HomeFragment's views. It covers the alert banner fed by the alert
 * fetch, the shortcut lists that open web pages, the help center or other tabs, the titles strip
 * gated by the login preference, and back handling with its exit dialog. The last two tests
 * isolate single rules: a failed alert fetch keeps stored alerts, and Utils.openWebPage normalises
 * links. home and list re-read the fragment each time because tab switches can replace its view.
 */
package com.priroto.aeroportmp;

import static com.priroto.aeroportmp.ScreenUi.clickRow;
import static com.priroto.aeroportmp.ScreenUi.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.database.AlertDb;
import com.priroto.aeroportmp.database.TitreDb;
import com.priroto.aeroportmp.fragment.AffluenceTabsFragment;
import com.priroto.aeroportmp.fragment.HomeFragment;
import com.priroto.aeroportmp.fragment.TabFlightsFragment;
import com.priroto.aeroportmp.fragment.TitreFragment;
import com.priroto.aeroportmp.model.Alert;
import com.priroto.aeroportmp.model.EnvironnementType;
import com.priroto.aeroportmp.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import zendesk.support.guide.HelpCenterActivity;

/** The home screen's alert banner, shortcuts, back and help. */
public class HomeTest extends AppTestCase
{
	private static View home(MainActivity activity)
	{
		return activity.getFragment(HomeFragment.class).getView();
	}

	private static RecyclerView list(MainActivity activity, int id)
	{
		return home(activity).findViewById(id);
	}

	// The fetched alerts fill the banner with the latest one and the count; a tap opens its link.
	@Test
	public void alertBannerShowsLatestAlertAndCountAndOpensItsLink()
	{
		MainActivity activity = startApp();
		TextView title = home(activity).findViewById(R.id.alert_title);
		// The banner fills asynchronously, so the test waits for the latest alert's title; the
		// escapes spell "Contrôles renforcés".
		waitFor(() -> "Contr\u00f4les renforc\u00e9s".contentEquals(title.getText()));
		// The badge shows how many alerts were fetched.
		assertEquals("2", ((TextView) home(activity).findViewById(R.id.alert_badge)).getText().toString());
		assertEquals(View.VISIBLE, home(activity).findViewById(R.id.alert_layout).getVisibility());

		home(activity).findViewById(R.id.alert_layout).performClick();
		assertEquals(ScreenUi.site() + "/infos/controles", opened(activity));
	}

	// Trip, service and hello shortcuts open their page, the help center or the affluence tab; flight buttons open the tabs.
	@Test
	public void shortcutsOpenPagesHelpCenterAffluenceAndFlightTabs()
	{
		MainActivity activity = startApp();
		clickRow(list(activity, R.id.trip_rv), 0);
		assertEquals(ScreenUi.site() + "/vols/reserver-un-vol", opened(activity));
		clickRow(list(activity, R.id.trip_rv), 1);
		assertEquals("https://store.terminal.example/", opened(activity));
		clickRow(list(activity, R.id.trip_rv), 2);
		assertEquals(HelpCenterActivity.class.getName(), opened(activity));
		clickRow(list(activity, R.id.services_rv), 0);
		assertEquals(ScreenUi.site() + "/services/boutiques", opened(activity));
		clickRow(list(activity, R.id.services_rv), 3);
		assertEquals(ScreenUi.site() + "/parkings/location-voitures", opened(activity));
		clickRow(list(activity, R.id.airport_rv), 2);
		assertEquals("https://plans.terminal.example/", opened(activity));

		clickRow(list(activity, R.id.airport_rv), 1);
		// Airport row 1 opens the affluence screen on its second page (index 1).
		assertEquals(1, ScreenUi.page(activity.getFragment(AffluenceTabsFragment.class)));
		activity.onBackPressed();
		idle();

		home(activity).findViewById(R.id.btn_arrivees).performClick();
		idle();
		assertEquals(R.id.action_vols, ScreenUi.selectedTab(activity));
		assertEquals(1, ScreenUi.page(activity.getFragment(TabFlightsFragment.class)));
		// Flight buttons switch tabs inside the activity and start nothing outside it.
		assertNull(opened(activity));
		// The test returns to home before the second button, since the flights tab replaced it.
		ScreenUi.selectTab(activity, R.id.action_accueil);
		home(activity).findViewById(R.id.btn_departs).performClick();
		idle();
		assertEquals(0, ScreenUi.page(activity.getFragment(TabFlightsFragment.class)));
	}

	// The titles strip shows only once logged in with titles stored, and a tap opens the title.
	@Test
	public void titlesStripShowsForLoggedInUserAndOpensTitle()
	{
		// With credentials stored, the start fetches the titles, three of them here.
		MyApp.storeData(R.string.tag_login, "jean.dupont@example.com");
		MyApp.storeData(R.string.tag_password, "Azerty123");
		MainActivity activity = startApp();
		waitFor(() -> TitreDb.getInstance().loadData().size() == 3);
		waitForTasks();
		// Leaving home and coming back rebuilds its view, so the strip's visibility is evaluated
		// again after each preference change.
		ScreenUi.selectTab(activity, R.id.action_plus);
		ScreenUi.selectTab(activity, R.id.action_accueil);
		// Titles alone are not enough; the strip stays hidden until pref_login is true.
		assertEquals(View.GONE, home(activity).findViewById(R.id.titres_acces_container).getVisibility());

		MyApp.storeData(activity.getString(R.string.pref_login), true);
		ScreenUi.selectTab(activity, R.id.action_plus);
		ScreenUi.selectTab(activity, R.id.action_accueil);
		assertEquals(View.VISIBLE, home(activity).findViewById(R.id.titres_acces_container).getVisibility());
		clickRow(list(activity, R.id.titre_acces_rv), 0);
		assertNotNull(activity.getFragment(TitreFragment.class));
	}

	// Back at the home screen asks before leaving (elsewhere it goes back); the toolbar help opens the help center.
	@Test
	public void backAtHomeAsksBeforeLeavingAndHelpOpensHelpCenter()
	{
		MainActivity activity = startApp();
		shadowOf(activity).clickMenuItem(R.id.action_help);
		// Peek leaves the intent queued, so getNextStartedActivity below reads the same
		// help-center intent and its contact-us extra.
		assertEquals(HelpCenterActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
		assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("contact_us_button_visible", true));

		// Airport row 0 opens the affluence screen; back from there returns to home without
		// asking.
		clickRow(list(activity, R.id.airport_rv), 0);
		activity.onBackPressed();
		idle();
		assertNotNull(activity.getFragment(HomeFragment.class));
		assertNull(activity.getFragment(AffluenceTabsFragment.class));

		// Negative keeps the activity running and positive finishes it.
		pressBackAndAnswer(activity, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		pressBackAndAnswer(activity, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Presses back, checks that the exit question is shown, then taps the given dialog button.
	 */
	private static void pressBackAndAnswer(MainActivity activity, int button)
	{
		activity.onBackPressed();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		idle();
	}

	// AlertTask: a failed fetch keeps the stored alerts.
	@Test
	public void failedAlertFetchKeepsStoredAlerts()
	{
		AlertDb.getInstance().insert(new Alert(7L, "Ancienne", "texte", "2024-01-01", ScreenUi.site() + "/a"));
		// Index 1 of the vitrine's types is replaced by a Production entry whose URL has no
		// alerts, so the fetch at start fails.
		EnvironmentConfiguration.getInstance().getEnvironnements().get("AMP VITRINE").getTypes()
				.set(1, new EnvironnementType("Production", ScreenUi.site() + "/nulle-part"));
		MainActivity activity = startApp();
		waitForTasks();
		idle();
		// The stored alert survives the failed fetch and is still the one shown.
		assertEquals(1, AlertDb.getInstance().loadAlertCount());
		assertEquals("Ancienne", ((TextView) home(activity).findViewById(R.id.alert_title)).getText().toString());
	}

	// Utils.openWebPage: a link without scheme opens as http, an empty one opens nothing.
	@Test
	public void openWebPageAddsMissingSchemeAndIgnoresEmptyLinks()
	{
		// A bare Activity is enough here, since only the started intent is inspected.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Utils.openWebPage(activity, "");
		Utils.openWebPage(activity, null);
		assertNull(opened(activity));
		Utils.openWebPage(activity, "www.example.org/info");
		assertEquals("http://www.example.org/info", opened(activity));
	}
}
