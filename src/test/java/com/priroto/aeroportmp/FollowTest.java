/*
 * Covers following flights. Rows are followed or unfollowed by calling the board's ItemTouchHelper
 * callback directly, and the effects are read back from FlightDb and the bottom-navigation badge.
 * The followed-flights screen is seeded with flights inserted straight into FlightDb, then checked
 * for the purge on entry, the refresh from the feed, and deletion behind a confirmation dialog.
 * swipe is static because FlightBoardTest reuses it.
 */
package com.priroto.aeroportmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priroto.aeroportmp.database.FlightDb;
import com.priroto.aeroportmp.fragment.SuiviListFragment;
import com.priroto.aeroportmp.model.Flight;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Following flights from the boards and the followed flights screen. */
public class FollowTest extends AppTestCase
{
	/** Swiping a row left follows it, right unfollows it, with the badge; with pref_onesignal it waits for the tags. */
	@Test
	public void swipingARowFollowsAndUnfollowsItWithTheBadge() throws Exception
	{
		MainActivity activity = startApp();
		RecyclerView list = FlightBoardTest.loaded(FlightBoardTest.openTab(activity, 0));
		BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
		// The first visible row is the next flight; its id is the key used to look it up in
		// FlightDb.
		int position = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
		String id = FlightBoardTest.row(list, position).mFlight.getId();

		swipe(list, position, ItemTouchHelper.LEFT);
		Flight stored = FlightDb.getInstance().loadFlight(id);
		assertTrue(stored.isSubscribed());
		assertEquals("D", stored.getSens());
		// The badge counts followed flights, so one follow shows 1; with none left the badge is
		// removed, not set to 0.
		assertEquals(1, navigation.getBadge(R.id.action_suivi).getNumber());
		assertTrue(FlightBoardTest.row(list, position).mFlight.isSubscribed());

		swipe(list, position, ItemTouchHelper.RIGHT);
		assertFalse(FlightDb.getInstance().loadFlight(id).isSubscribed());
		assertNull(navigation.getBadge(R.id.action_suivi));

		// Once pref_onesignal is set, a follow waits for the tags. The flight is not yet stored as
		// followed, the loading bar shows, and the row turns ultra light gray.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_onesignal", true).commit();
		swipe(list, position, ItemTouchHelper.LEFT);
		assertFalse(FlightDb.getInstance().loadFlight(id).isSubscribed());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gradient_loading_bar).getVisibility());
		assertEquals(activity.getColor(R.color.ultra_light_gray),
				((ColorDrawable) FlightBoardTest.row(list, position).itemView.getBackground()).getColor());
	}

	/** Entering purges past followed flights, refresh updates them from the feed, delete asks first. */
	@Test
	public void followedFlightsArePurgedRefreshedAndDeletedAfterConfirmation()
	{
		MainActivity activity = startApp();
		RecyclerView board = FlightBoardTest.loaded(FlightBoardTest.openTab(activity, 0));
		Flight next = FlightBoardTest.row(board, ((LinearLayoutManager) board.getLayoutManager()).findFirstVisibleItemPosition()).mFlight;
		FlightDb db = FlightDb.getInstance();
		// Three rows: one future followed flight that matches a real board flight so refresh can
		// find it, one past followed flight that the purge removes, and one past unfollowed flight
		// that the purge leaves alone.
		db.insert(flight(next.getId(), next.getDate(), next.getTime(), true));
		db.insert(flight("PAST", "20200101", "1000", true));
		db.insert(flight("PAST-UNFOLLOWED", "20200101", "1000", false));
		// Rows inserted directly bypass the badge update, so it is recomputed by hand.
		activity.updateTrakingFlightsBadgeCount();

		BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
		navigation.setSelectedItemId(R.id.action_suivi);
		idle();
		assertNull(db.loadFlight("PAST"));
		assertNotNull(db.loadFlight("PAST-UNFOLLOWED"));
		View screen = activity.getFragment(SuiviListFragment.class).getView();
		RecyclerView list = screen.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("old", text(list, R.id.text_observation));

		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		// "old" is the seeded observation; its change marks the end of the refresh.
		waitFor(() -> !"old".equals(text(list, R.id.text_observation)));
		Flight stored = db.loadFlight(next.getId());
		assertTrue(stored.isSubscribed());
		// The refresh keeps the stored follow-up time of 5 rather than taking the feed's.
		assertEquals(5L, (long) stored.getFollowUpTime());
		assertEquals(next.getObservation(), text(list, R.id.text_observation));
		// Date "20240315" with time "1030" would be shown as "15/03/2024 à 10H30".
		assertEquals(next.getDate().substring(6, 8) + "/" + next.getDate().substring(4, 6) + "/" + next.getDate().substring(0, 4)
				+ " à " + next.getTime().substring(0, 2) + "H" + next.getTime().substring(2), text(list, R.id.text_date));

		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_btn).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.message_delete_follow), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(db.loadFlight(next.getId()));
		// After confirmation the row, its stored flight and the badge all go, and the empty text
		// (text1) appears.
		assertEquals(0, list.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, screen.findViewById(android.R.id.text1).getVisibility());
		assertNull(navigation.getBadge(R.id.action_suivi));
	}

	/**
	 * Builds an Air France Orly departure with observation "old" and follow-up time 5; only id,
	 * date, time and the followed flag vary.
	 */
	private static Flight flight(String id, String date, String time, boolean followed)
	{
		return new Flight(id, date, time, 5L, "AF", "7661", "Air France", "Paris Orly", "old", null, "1", "D", followed);
	}

	/**
	 * Binds position 0 into a fresh holder and returns the text of the given view.
	 */
	private static String text(RecyclerView list, int id)
	{
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
		list.getAdapter().bindViewHolder(holder, 0);
		return ((TextView) holder.itemView.findViewById(id)).getText().toString();
	}

	/** Swipes the row through the board's ItemTouchHelper callback, as the helper does at the end of a swipe. */
	static void swipe(RecyclerView list, int position, int direction) throws Exception
	{
		// ItemTouchHelper keeps its callback in the private mCallback field, so reflection is the
		// only way to reach onSwiped.
		Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
		callback.setAccessible(true);
		// Settling first ensures the row is laid out, because findViewHolderForAdapterPosition
		// returns null for rows not on screen.
		idle();
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(1))).onSwiped(holder, direction);
		idle();
	}
}
