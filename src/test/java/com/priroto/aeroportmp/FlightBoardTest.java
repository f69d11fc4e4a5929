/*
 * Exercises the flight boards through the real UI. openTab selects the flights tab and a page,
 * loaded waits for the feed's asynchronous fill, and row and codes read the rows by binding fresh
 * holders. The tests cover the departure/arrival split, the toolbar refresh, the search filter
 * with its suggestions, the offline message, and the error paths of the board, destination list
 * and search. FollowTest and other tests reuse the static helpers, so their signatures are shared.
 */
package com.priroto.aeroportmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.priroto.aeroportmp.adapter.FlightAdapter;
import com.priroto.aeroportmp.database.CityDb;
import com.priroto.aeroportmp.fragment.DestinationListFragment;
import com.priroto.aeroportmp.fragment.SearchFragment;
import com.priroto.aeroportmp.fragment.TabFlightsFragment;
import com.priroto.aeroportmp.model.City;
import com.priroto.aeroportmp.model.EnvironnementType;
import com.priroto.aeroportmp.model.Environnements;
import com.priroto.aeroportmp.model.Flight;
import com.priroto.aeroportmp.util.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Flight boards from the real-time feed, their filter, refresh and offline messages. */
public class FlightBoardTest extends AppTestCase
{
	/** Each board lists its direction, starts at the next flight, and the toolbar refresh reloads it. */
	@Test
	public void boardsListTheirDirectionFromTheNextFlightAndRefreshReloads()
	{
		MainActivity activity = startApp();
		RecyclerView departures = loaded(openTab(activity, 0));
		// The board scrolls itself to the next flight, so the first visible position is the row
		// under test; earlier positions are past flights.
		int next = ((LinearLayoutManager) departures.getLayoutManager()).findFirstVisibleItemPosition();
		FlightAdapter<Flight>.ViewHolder first = row(departures, next);
		assertTrue(DateUtils.isFlightHour(first.mFlight));
		assertEquals("D", first.mFlight.getSens());
		String date = first.mFlight.getDate();
		String time = first.mFlight.getTime();
		// getTime is "HHmm", so "1030" is shown as "10H30".
		assertEquals(time.substring(0, 2) + "H" + time.substring(2), first.mTextHour.getText().toString());
		// getDate is "yyyyMMdd", so "20240315" is shown as "15/03" (day, then month).
		assertEquals(date.substring(6) + "/" + date.substring(4, 6), first.mTextDate.getText().toString());
		// When the next flight is the very first row there is no earlier row to check.
		if (next > 0)
			assertFalse(DateUtils.isFlightHour(row(departures, next - 1).mFlight));
		assertTrue(codes(departures).contains("AF7661"));

		View arrivals = openTab(activity, 1);
		assertTrue(codes(loaded(arrivals)).contains("AF7660"));
		// A departure code must not leak into the arrivals board.
		assertFalse(codes(loaded(arrivals)).contains("AF7661"));
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		// The progress bar shows at once on refresh, before the reload finishes, so it is checked
		// before waiting.
		assertEquals(View.VISIBLE, arrivals.findViewById(android.R.id.progress).getVisibility());
		waitFor(() -> arrivals.findViewById(android.R.id.progress).getVisibility() == View.GONE);
		assertTrue(codes(loaded(arrivals)).contains("AF7660"));
	}

	/** Typing filters by airport or company, a suggestion narrows to its airport where a followed row shows its mark, clearing restores. */
	@Test
	public void typingFiltersByAirportOrCompanyAndSuggestionsAndClearingRestore() throws Exception
	{
		MainActivity activity = startApp();
		// Suggestions come from the city table, so it must be filled before typing.
		waitFor(() -> !CityDb.getInstance().loadData().isEmpty());
		View board = openTab(activity, 0);
		RecyclerView list = loaded(board);
		int all = list.getAdapter().getItemCount();
		SearchView search = board.findViewById(R.id.searchView);

		// The query is upper case while the company is "easyJet", which shows that matching
		// ignores case.
		search.setQuery("EASYJET", false);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			assertEquals("easyJet", row(list, i).mTextCompany.getText().toString());
		assertTrue(list.getAdapter().getItemCount() > 0);

		search.setQuery("paris", false);
		assertEquals(7, list.getAdapter().getItemCount());
		// "paris" yields two airport suggestions; item 1 below is the second, "Paris Orly".
		assertEquals(2, search.getSuggestionsAdapter().getCursor().getCount());
		((SearchView.SearchAutoComplete) search.findViewById(R.id.search_src_text)).getOnItemClickListener()
				.onItemClick(null, null, 1, 1);
		idle();
		assertEquals("Paris Orly", search.getQuery().toString());
		assertEquals(4, list.getAdapter().getItemCount());
		for (int i = 0; i < 4; i++)
			assertEquals("Paris Orly", row(list, i).mTextCity.getText().toString());
		// Following the first Orly row must turn its subscribe icon dark orange even while the
		// filter is active.
		FollowTest.swipe(list, 0, ItemTouchHelper.LEFT);
		FlightAdapter<Flight>.ViewHolder shown = (FlightAdapter<Flight>.ViewHolder) list.findViewHolderForAdapterPosition(0);
		assertEquals(activity.getColor(R.color.dark_orange), ((ColorDrawable) shown.mIconSubscribe.getBackground()).getColor());

		// An empty query brings back the full count taken before filtering.
		search.setQuery("", false);
		assertEquals(all, list.getAdapter().getItemCount());
	}

	/** Offline: the board shows its message instead of loading, the toolbar refresh and the search only toast. */
	@Test
	public void offlineBoardShowsItsMessageAndRefreshAndSearchToast()
	{
		MainActivity activity = startApp();
		// With no active network the app counts as offline, so the board never creates an adapter.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		View board = openTab(activity, 0);
		TextView message = board.findViewById(R.id.text_error_message);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(activity.getString(R.string.message_not_internet_error), message.getText().toString());
		assertNull(((RecyclerView) board.findViewById(android.R.id.list)).getAdapter());

		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		assertEquals(activity.getString(R.string.message_offline), ShadowToast.getTextOfLatestToast());
		// The refresh stops at the toast and never shows progress.
		assertEquals(View.GONE, board.findViewById(android.R.id.progress).getVisibility());

		ShadowToast.reset();
		openTab(activity, 2).findViewById(R.id.btn_search).performClick();
		assertEquals(activity.getString(R.string.message_offline), ShadowToast.getTextOfLatestToast());
	}

	/** Failed requests end in their messages: a page instead of flights or a refused feed on the board, an unreachable site in the destinations and the search. */
	@Test
	public void failedRequestsShowTheirErrors()
	{
		MainActivity activity = startApp();
		// Points the feed's PRODUCTION_1 entry at the URL of the environment selected for it, with
		// a null last argument. The first load then ends on the error message checked below.
		AffluenceTest.point(Environnements.VOLS_TEMPS_REEL, EnvironnementType.PRODUCTION_1,
				EnvironmentConfiguration.getInstance().getSelectedEnvironementType(Environnements.VOLS_TEMPS_REEL).get_url(), null);
		View board = openTab(activity, 0);
		TextView message = board.findViewById(R.id.text_error_message);
		waitFor(() -> board.findViewById(android.R.id.progress).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, message.getVisibility());
		// With the token revoked, the refresh first hides the old message and then shows the
		// try-again text when the request fails.
		AffluenceTest.revokeToken(Environnements.VOLS_TEMPS_REEL);
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		assertEquals(View.GONE, message.getVisibility());
		waitFor(() -> board.findViewById(android.R.id.progress).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(activity.getString(R.string.message_standard_error_try_again), message.getText().toString());

		waitFor(() -> !CityDb.getInstance().loadData().isEmpty());
		// A city is kept before clean so that the search can still be given a destination after
		// the table is emptied.
		City city = CityDb.getInstance().loadData().get(0);
		CityDb.getInstance().clean();
		// Port 1 on localhost is unreachable, so the destination list's fetch fails with the
		// standard error.
		AffluenceTest.point(Environnements.AMP_VITRINE, EnvironnementType.PRODUCTION, "http://localhost:1/", null);
		ShadowToast.reset();
		View search = openTab(activity, 2);
		search.findViewById(R.id.layout_destination).performClick();
		idle();
		View destinations = activity.getFragment(DestinationListFragment.class).getView();
		waitFor(() -> destinations.findViewById(android.R.id.progress).getVisibility() == View.GONE);
		assertEquals(activity.getString(R.string.message_standard_error), ShadowToast.getTextOfLatestToast());

		// This returns from the destination list to the search page, whose view is still held in
		// search.
		activity.popBackStack();
		idle();
		ShadowToast.reset();
		((SearchFragment) activity.getFragment(TabFlightsFragment.class).getCurrentFragment()).onDestinationSelected(city);
		search.findViewById(R.id.btn_search).performClick();
		// The search request answers asynchronously, so the test waits for a toast before reading
		// it.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(activity.getString(R.string.message_standard_error), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the flights tab of the bottom navigation on the given page and returns that page's view. */
	static View openTab(MainActivity activity, int page)
	{
		((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_vols);
		// Each idle lets the pending fragment transaction commit before the fragment is looked up.
		idle();
		TabFlightsFragment tabs = activity.getFragment(TabFlightsFragment.class);
		((TabLayout) tabs.getView().findViewById(R.id.sliding_tabs)).getTabAt(page).select();
		idle();
		return tabs.getCurrentFragment().getView();
	}

	/**
	 * Returns the board's list once its adapter exists and has at least one row, waiting out the
	 * feed's asynchronous load.
	 */
	static RecyclerView loaded(View board)
	{
		RecyclerView list = board.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
		return list;
	}

	/** The row the board's adapter builds for a position. */
	static FlightAdapter<Flight>.ViewHolder row(RecyclerView list, int position)
	{
		// A detached holder of view type 0 is created and bound, so any position can be read,
		// including positions off screen, without touching the list's own holders.
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
		list.getAdapter().bindViewHolder(holder, position);
		return (FlightAdapter<Flight>.ViewHolder) holder;
	}

	/**
	 * Lists each row's flight code in adapter order by binding every position through row.
	 */
	private static List<String> codes(RecyclerView list)
	{
		List<String> codes = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			codes.add(row(list, i).mTextFlightCode.getText().toString());
		return codes;
	}
}
