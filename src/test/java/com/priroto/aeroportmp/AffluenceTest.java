/*
 * Checks the affluence screens, parking free places and security hall waits, against the live
 * answers of the configured test endpoints. answer fetches the same service the screen uses.
 * expectedRows, expectedWaits and row(int) turn an answer into the strings the screen should show,
 * and rows, waits and row(View) read back what it does show. The server figures can change between
 * the app's fetch and the test's, so assertShows accepts a snapshot taken before or after.
 * revokeToken and point rewrite the shared environment configuration so that later requests are
 * refused.
 */
package com.priroto.aeroportmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.priroto.aeroportmp.adapter.AffluenceParkingAdapter;
import com.priroto.aeroportmp.adapter.AffluenceParkingHomeAdapter;
import com.priroto.aeroportmp.fragment.AffluenceTabsFragment;
import com.priroto.aeroportmp.fragment.HomeFragment;
import com.priroto.aeroportmp.model.AffluenceParking;
import com.priroto.aeroportmp.model.AffluencePif;
import com.priroto.aeroportmp.model.EnvironnementType;
import com.priroto.aeroportmp.model.Environnements;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AffluenceTest extends AppTestCase
{
	/**
	 * Keys for looking up each service's selected environment.
	 */
	private static final String PARKING = Environnements.AFFLUENCE_PARKING;
	private static final String PIF = Environnements.AFFLUENCE_PIF;

	// Parking rows and hall waits as the server gives them; toolbar refresh reloads the current tab.
	@Test
	public void tabsShowTheServerFiguresAndRefresh() throws Exception
	{
		MainActivity activity = startApp();
		// Snapshots taken before the app loads, so a figure that changes during loading still
		// matches one of the two.
		JsonObject parkingsBefore = answer(PARKING);
		JsonObject waitsBefore = answer(PIF);
		AffluenceTabsFragment tabs = openTabs(activity);
		List<Fragment> pages = tabs.getChildFragmentManager().getFragments();
		// Page 0 is the parking page and page 1 the security page; both must finish loading before
		// anything is compared.
		waitFor(() -> loaded(pages.get(0)) && loaded(pages.get(1)));

		assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_refresh).isVisible());
		assertShows(rows(pages.get(0).getView().findViewById(R.id.rv_parking)), expectedRows(parkingsBefore), expectedRows(answer(PARKING)));
		((TabLayout) tabs.getView().findViewById(R.id.sliding_tabs)).getTabAt(1).select();
		idle();
		// Selecting the second tab must move the pager to the security page.
		assertEquals(1, ((ViewPager) tabs.getView().findViewById(R.id.pager)).getCurrentItem());
		View surete = pages.get(1).getView();
		assertShows(waits(surete), expectedWaits(waitsBefore), expectedWaits(answer(PIF)));

		// A fresh snapshot, because the figures may have changed since the first one.
		waitsBefore = answer(PIF);
		((TextView) surete.findViewById(R.id.text_affluence_temps_A)).setText("?");
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		waitFor(() -> !waits(surete).startsWith("?") && surete.findViewById(android.R.id.progress).getVisibility() == View.GONE);
		assertShows(waits(surete), expectedWaits(waitsBefore), expectedWaits(answer(PIF)));
	}

	// Tablets: the home opens in landscape with both affluence variants; a hall opens the security tab.
	@Test
	@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
	public void tabletHomeShowsBothVariantsThatOpenTheTabs()
	{
		MainActivity activity = startApp();
		// On this large landscape screen the home requests landscape orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		List<Fragment> pages = activity.getFragment(HomeFragment.class).getChildFragmentManager().getFragments();
		waitFor(() -> loaded(pages.get(0)) && loaded(pages.get(1)));
		View parkings = pages.get(0).getView();
		assertEquals(8, ((RecyclerView) parkings.findViewById(R.id.rv_parking)).getAdapter().getItemCount());
		assertEquals(View.GONE, parkings.findViewById(R.id.content_parking_botton).getVisibility());

		// Clicking hall A on the home opens the tabs on the security page, index 1, not on
		// parking.
		pages.get(1).getView().findViewById(R.id.affluence_container_hallA).performClick();
		idle();
		AffluenceTabsFragment tabs = activity.getFragment(AffluenceTabsFragment.class);
		assertEquals(1, ((ViewPager) tabs.getView().findViewById(R.id.pager)).getCurrentItem());
	}

	// Rules: colour, text, label and layout of a row at the free-place thresholds, no list before data; hall wait in minutes or "-".
	@Test
	public void rowsFollowTheFreePlaceThresholdsAndWaitsTheirFormat()
	{
		// Four parkings at the threshold values 0, 51, 1 and 50, given out of order so that the
		// adapter's sorting is checked. Gson's lenient parsing accepts the unquoted names.
		List<AffluenceParking> parkings = new Gson().fromJson("[{code:P1,nb_place_rest_horaire:0},{code:P2,nb_place_rest_horaire:51},"
				+ "{code:P3,nb_place_rest_horaire:1},{code:P4,nb_place_rest_horaire:50}]", new TypeToken<List<AffluenceParking>>(){}.getType());
		AffluenceParkingAdapter adapter = new AffluenceParkingAdapter(null);
		// Refreshing both adapters with null, before any data, must not throw.
		adapter.refresh(null);
		new AffluenceParkingHomeAdapter(null).refresh(null);
		adapter.refresh(parkings);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < adapter.getItemCount(); i++)
		{
			// Rows are built and bound straight from the adapter, without a RecyclerView, one new
			// holder per position.
			AffluenceParkingAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(MyApp.getContext()), 0);
			adapter.onBindViewHolder(holder, i);
			shown.add(row(holder.itemView) + " " + holder.textParkingFormat.getText() + " " + holder.linearLayoutParkingTime.getOrientation());
		}
		Context context = MyApp.getContext();
		// Sorted by free places in descending order. 51 is green because it is above 50; 50 and 1
		// are orange because they are above 0; 0 is red and shows the full text. Only 1 takes the
		// singular label, and only 0 takes the without-reservation label and a vertical time
		// block.
		assertEquals(Arrays.asList(row(51) + " " + context.getString(R.string.affluence_places_libres) + " " + LinearLayout.HORIZONTAL,
				row(50) + " " + context.getString(R.string.affluence_places_libres) + " " + LinearLayout.HORIZONTAL,
				row(1) + " " + context.getString(R.string.affluence_place_libre) + " " + LinearLayout.HORIZONTAL,
				row(0) + " " + context.getString(R.string.affluence_without_reservation) + " " + LinearLayout.VERTICAL), shown);

		// Hall A waits 0 and has no debit; hall B waits 12 with unit min.
		List<AffluencePif> pifs = new Gson().fromJson("[{code:A,tps_attente:0},{code:B,tps_attente:12,debit:{unite:min}}]",
				new TypeToken<List<AffluencePif>>(){}.getType());
		// A zero wait shows a dash even without a unit, and a positive wait joins minutes and unit
		// with a space.
		assertEquals("-", pifs.get(0).getWaitingTime());
		assertEquals("12 min", pifs.get(1).getWaitingTime());
	}

	// Error paths: refused requests show the affluence error and stop the spinners; an offline refresh only shows the offline toast.
	@Test
	public void refusedRequestsShowTheErrorAndOfflineRefreshTheOfflineMessage()
	{
		MainActivity activity = startApp();
		// Each service keeps its URL but gets a token the server refuses, so both page loads fail.
		revokeToken(PARKING);
		revokeToken(PIF);
		List<Fragment> pages = openTabs(activity).getChildFragmentManager().getFragments();
		// One error toast per page, two in all.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(activity.getString(R.string.message_affluence_error), ShadowToast.getTextOfLatestToast());
		for (Fragment page : pages)
			assertEquals(View.GONE, page.getView().findViewById(android.R.id.progress).getVisibility());
		// The parking content stays hidden when its load failed.
		assertEquals(View.GONE, pages.get(0).getView().findViewById(R.id.scrollViewAffluence).getVisibility());

		// With no active network, the app sees itself as offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		idle();
		assertEquals(activity.getString(R.string.message_offline), ShadowToast.getTextOfLatestToast());
		// The offline refresh shows only the offline toast and does not show the spinner again.
		assertEquals(View.GONE, pages.get(0).getView().findViewById(android.R.id.progress).getVisibility());
	}

	private static AffluenceTabsFragment openTabs(MainActivity activity)
	{
		RecyclerView buttons = activity.getFragment(HomeFragment.class).getView().findViewById(R.id.airport_rv);
		// The first home shortcut opens the affluence tabs, which must start on the parking page.
		buttons.findViewHolderForAdapterPosition(0).itemView.performClick();
		idle();
		AffluenceTabsFragment tabs = activity.getFragment(AffluenceTabsFragment.class);
		assertEquals(0, ((ViewPager) tabs.getView().findViewById(R.id.pager)).getCurrentItem());
		return tabs;
	}

	private static boolean loaded(Fragment page)
	{
		// A parking page has scrollViewAffluence and a security page has scrollViewSurete; a page
		// counts as loaded once that view is visible.
		View list = page.getView().findViewById(R.id.scrollViewAffluence);
		return (list != null ? list : page.getView().findViewById(R.id.scrollViewSurete)).getVisibility() == View.VISIBLE;
	}

	private static JsonObject answer(String service) throws Exception
	{
		EnvironnementType type = EnvironmentConfiguration.getInstance().getSelectedEnvironementType(service);
		// Same URL and bearer token as the selected environment, so the reply is what the screen
		// receives.
		HttpURLConnection connection = (HttpURLConnection) new URL(type.get_url()).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Authorization", "Bearer " + type.getToken());
		connection.setRequestProperty("Content-Type", "application/json");
		// Writing a body makes HttpURLConnection send a POST.
		connection.getOutputStream().write("{\"params\":\"\"}".getBytes(StandardCharsets.UTF_8));
		try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
		{
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	private static void assertShows(Object shown, Object before, Object after)
	{
		// Passes if shown equals before; otherwise it compares with after, so a failure reports
		// the later figures as expected.
		assertEquals(shown.equals(before) ? before : after, shown);
	}

	static void revokeToken(String service)
	{
		// Keeps the selected URL and only swaps the token, under the production name.
		point(service, EnvironnementType.PRODUCTION, EnvironmentConfiguration.getInstance().getSelectedEnvironementType(service).get_url(), "revoked");
	}

	static void point(String service, String name, String url, String token)
	{
		// Replaces the service's whole entry in the shared configuration, so it ends up with
		// exactly one environment.
		EnvironmentConfiguration.getInstance().getEnvironnements().put(service, new Environnements(service,
				Arrays.asList(new EnvironnementType(name, url, token)), name));
	}

	private static List<String> rows(RecyclerView list)
	{
		List<String> rows = new ArrayList<>();
		// Only rows that are laid out have a holder, so every row must be on screen here.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			rows.add(row(list.findViewHolderForAdapterPosition(i).itemView));
		return rows;
	}

	private static String row(View row)
	{
		GradientDrawable status = (GradientDrawable) ((ImageView) row.findViewById(R.id.image_status)).getDrawable();
		// Row key is the time text, a slash and the status dot's fill colour as an int.
		return ((TextView) row.findViewById(R.id.text_parking_time)).getText() + "/" + status.getColor().getDefaultColor();
	}

	private static String row(int n)
	{
		Context context = MyApp.getContext();
		// Above 50 gives green, 1 to 50 orange and 0 red; 50 therefore shows 50 in orange, and 0
		// shows the full text in red.
		int colour = n > 50 ? R.color.status_green : n > 0 ? R.color.status_orange : R.color.status_red;
		return (n > 0 ? String.valueOf(n) : context.getString(R.string.affluence_complet)) + "/" + ContextCompat.getColor(context, colour);
	}

	private static List<String> expectedRows(JsonObject answer)
	{
		List<Integer> free = new ArrayList<>();
		// Codes P12 and P21 are left out, so the screen must not show them either.
		for (JsonElement parking : answer.getAsJsonObject("reponse").getAsJsonArray("affluenceParkings"))
			if (!parking.getAsJsonObject().get("code").getAsString().matches("P12|P21"))
				free.add(parking.getAsJsonObject().get("nb_place_rest_horaire").getAsInt());
		// Rows are expected in descending order of free places: 12, 80, 0 gives 80, 12, 0.
		free.sort(Collections.reverseOrder());
		List<String> rows = new ArrayList<>();
		for (int n : free)
			rows.add(row(n));
		return rows;
	}

	private static String waits(View surete)
	{
		return ((TextView) surete.findViewById(R.id.text_affluence_temps_A)).getText() + ";"
				+ ((TextView) surete.findViewById(R.id.text_affluence_temps_B)).getText() + ";"
				+ ((TextView) surete.findViewById(R.id.text_affluence_temps_T2)).getText();
	}

	private static String expectedWaits(JsonObject answer)
	{
		StringBuilder waits = new StringBuilder();
		// Halls are taken in the fixed order A, B, T2 whatever order the reply uses, and each hall
		// found adds one entry separated by semicolons.
		for (String code : new String[] {"A", "B", "T2"})
			for (JsonElement hall : answer.getAsJsonArray("reponse"))
				if (hall.getAsJsonObject().get("code").getAsString().equals(code))
				{
					int minutes = hall.getAsJsonObject().get("tps_attente").getAsInt();
					String unit = hall.getAsJsonObject().getAsJsonObject("debit").get("unite").getAsString();
					// A wait of 0 gives a dash: A at 0, B at 12 min and T2 at 5 min give "-;12
					// min;5 min".
					waits.append(waits.length() > 0 ? ";" : "").append(minutes > 0 ? minutes + " " + unit : "-");
				}
		return waits.toString();
	}
}
