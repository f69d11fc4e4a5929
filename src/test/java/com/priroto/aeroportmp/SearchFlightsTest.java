/*
 * Runs one full flight search on the board's search page under Robolectric. The test first checks
 * the dialog that blocks a search without a destination. It then picks a city through the filtered
 * destination list, switches to arrivals and sets a date through the date picker. Finally it
 * checks the result header and rows, and that Up restores the form. Each step idles or waits,
 * because the destination list and the results load asynchronously.
 */
package com.priroto.aeroportmp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.fragment.DestinationListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Flight search by direction, destination and date. */
public class SearchFlightsTest extends AppTestCase
{
	/** Without a destination the search asks for one; then the chosen arrivals from Geneva on a Monday are listed with their count; Up goes back to the form. */
	@Test
	public void searchAsksForADestinationThenListsTheFlightsOfTheChosenDirectionAndDate()
	{
		MainActivity activity = startApp();
		// FlightBoardTest.openTab with index 2 returns the view of the search page, which holds
		// both the form and the result layout.
		View search = FlightBoardTest.openTab(activity, 2);
		search.findViewById(R.id.btn_search).performClick();
		idle();
		assertEquals(activity.getString(R.string.text_search_mandatory),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The dialog is dismissed, so it does not stay over the form for the steps that follow.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		search.findViewById(R.id.layout_destination).performClick();
		idle();
		View destinations = activity.getFragment(DestinationListFragment.class).getView();
		RecyclerView cities = destinations.findViewById(android.R.id.list);
		// Cities load asynchronously, so the query is set only once the adapter holds rows.
		waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() > 0);
		((SearchView) destinations.findViewById(R.id.searchView)).setQuery("GENÈ", false);
		idle();
		assertEquals(1, cities.getAdapter().getItemCount());
		cities.findViewHolderForAdapterPosition(0).itemView.performClick();
		idle();
		search.findViewById(R.id.radio_arrivals).performClick();
		assertEquals("Depuis Genève", ((TextView) search.findViewById(R.id.text_to_from)).getText().toString());

		search.findViewById(R.id.layout_date).performClick();
		idle();
		Calendar monday = Calendar.getInstance();
		// The Monday is always 7 to 13 days ahead, never today. For example, on a Wednesday
		// (DAY_OF_WEEK 4, MONDAY 2), (2 - 4 + 7) % 7 = 5, plus 7 gives a date 12 days later; on a
		// Monday the result is 0 + 7 = 7.
		monday.add(Calendar.DAY_OF_MONTH, (Calendar.MONDAY - monday.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 7);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.getDatePicker().updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// %1$td, %1$tm and %1$tY reuse the one Calendar argument as a zero-padded day, month and
		// four-digit year.
		assertEquals(String.format("À partir du %1$td/%1$tm/%1$tY", monday), ((TextView) search.findViewById(R.id.text_date)).getText().toString());

		search.findViewById(R.id.btn_search).performClick();
		RecyclerView results = search.findViewById(android.R.id.list);
		// The adapter is set only when the search completes, so waiting for it comes before
		// reading the header and rows.
		waitFor(() -> results.getAdapter() != null);
		assertEquals(View.VISIBLE, search.findViewById(R.id.result_layout).getVisibility());
		assertEquals("2 vol(s) pour Genève", ((TextView) search.findViewById(R.id.text_result)).getText().toString());
		assertEquals("15H50 easyJet", hourAndCompany(results, 0));
		assertEquals("23H40 Swiss", hourAndCompany(results, 1));

		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_layout).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.result_layout).getVisibility());
	}

	/**
	 * Joins the hour and company texts of the row at a position with a space, as in "15H50" plus
	 * the company name.
	 */
	private static String hourAndCompany(RecyclerView results, int position)
	{
		return FlightBoardTest.row(results, position).mTextHour.getText() + " " + FlightBoardTest.row(results, position).mTextCompany.getText();
	}
}
