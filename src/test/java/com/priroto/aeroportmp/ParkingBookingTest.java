/*
 * Walks the parking booking flow. openForm reaches the calculator form from home, pickDate and ok
 * drive its dialogs, and search submits and waits for results. The results are read through row,
 * text and names on freshly bound holders. Besides the full flow, the tests check the time
 * picker's quarter-hour rule and the server error path. Parking objects are also built from
 * hand-made SOAP trees: offer and pair reproduce the key/value item nesting that Parking's
 * constructor reads.
 */
package com.priroto.aeroportmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.adapter.ParkingAdapter;
import com.priroto.aeroportmp.custom.SpinnerIntervalTimePickerDialog;
import com.priroto.aeroportmp.fragment.CalcFragment;
import com.priroto.aeroportmp.fragment.SearchParkResultFragment;
import com.priroto.aeroportmp.model.Parking;
import com.priroto.aeroportmp.util.UrlUtils;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** The parking form's defaults and date picker lead to sorted SOAP offers, re-sorted by the spinner and booked by URL. */
public class ParkingBookingTest extends AppTestCase
{
	/**
	 * The same pattern as the form's date and time fields joined by a space, so field text can be
	 * parsed back into instants.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	@Test
	public void formDefaultsAndDatePickerLeadToSortedOffersToBook() throws Exception
	{
		MainActivity activity = startApp();
		View form = openForm(activity);
		String hour = text(form, R.id.in_time);
		Date in = format.parse(text(form, R.id.in_date) + " " + hour);
		long ahead = in.getTime() - System.currentTimeMillis();
		// The default entry is about four hours ahead, rounded to a quarter hour. The window
		// allows one minute before and thirty after, and the minutes must be 00, 15, 30 or 45.
		assertTrue(ahead > 4 * 3600000L - 60000L && ahead < 4 * 3600000L + 30 * 60000L && Integer.parseInt(hour.substring(3)) % 15 == 0);
		// The default exit is exactly 24 hours after entry.
		assertEquals(in.getTime() + 24 * 3600000L, format.parse(text(form, R.id.out_date) + " " + text(form, R.id.out_time)).getTime());

		Calendar day = Calendar.getInstance();
		day.setTime(format.parse(text(form, R.id.out_date) + " 00:00"));
		// The new entry is the day after the default exit, which forces the exit to move.
		day.add(Calendar.DATE, 1);
		pickDate(form, R.id.in_date, day);
		// The booking URL uses the short "dd-MM-yy" form of both days.
		String d1 = new SimpleDateFormat("dd-MM-yy").format(day.getTime());
		day.add(Calendar.DATE, 1);
		// The exit is pushed to the day after the new entry.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()), text(form, R.id.out_date));
		String d2 = new SimpleDateFormat("dd-MM-yy").format(day.getTime());
		form.findViewById(R.id.out_date).performClick();
		DatePickerDialog exit = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The exit picker cannot go before midnight of the entry day.
		assertEquals(format.parse(text(form, R.id.in_date) + " 00:00").getTime(), exit.getDatePicker().getMinDate());
		exit.dismiss();

		View results = search(activity, form);
		RecyclerView offers = results.findViewById(R.id.parkingRecycler);
		assertEquals("[P1, P2, P3, P7, P5, P6]", names(offers).toString());
		View first = row(offers, 0);
		assertEquals("Hall 1", text(first, R.id.text_name2));
		// This is the discounted price; the base price shows next to it.
		assertEquals("28.80€", text(first, R.id.text_price));
		assertEquals("32.00€", text(first, R.id.text_base_price));
		first.findViewById(R.id.reserver).performClick();
		// The booking URL carries the parking id 3, both days and hours, and a 16-hex-digit token.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().matches(UrlUtils.buildBaseUrl() + "/parking/reservation/id/3/dated/"
				+ d1 + "/datef/" + d2 + "/heured/" + hour + "/heuref/" + hour + "/jeton/[0-9a-f]{16}/mobile/200"));

		((Spinner) results.findViewById(R.id.spinner)).setSelection(6, false);
		idle();
		assertEquals("[P3, P1, P2, P7, P5, P6]", names(offers).toString());

		// An error reported after the results are shown reveals the global error view.
		activity.getFragment(SearchParkResultFragment.class).onParkingError("");
		assertEquals(View.VISIBLE, results.findViewById(R.id.erreur_globale).getVisibility());
	}

	/** Time picker rule: minutes step by 15 and midnight is moved to 00:15. */
	@Test
	public void timePickerStepsByQuarterHourAndSkipsMidnight()
	{
		View form = openForm(startApp());
		form.findViewById(R.id.in_time).performClick();
		SpinnerIntervalTimePickerDialog time = (SpinnerIntervalTimePickerDialog) ShadowDialog.getLatestDialog();
		// Midnight is set on purpose to trigger the shift.
		time.updateTime(0, 0);
		// findMinutes takes the first visible picker that has displayed values, and expects the
		// four quarter-hour steps.
		assertArrayEquals(new String[] {"00", "15", "30", "45"}, findMinutes(time.getWindow().getDecorView()).getDisplayedValues());
		ok(time);
		assertEquals("00:15", text(form, R.id.in_time));
	}

	/** SoapManager's parking error path: the server's refusal of the stay is shown as its text. */
	@Test
	public void exitBeforeEntryShowsTheServerError() throws Exception
	{
		MainActivity activity = startApp();
		View form = openForm(activity);
		Calendar day = Calendar.getInstance();
		day.setTime(format.parse(text(form, R.id.in_date) + " 00:00"));
		// The exit equals the entry day, which the server refuses with the message checked below.
		pickDate(form, R.id.out_date, day);

		View results = search(activity, form);
		assertEquals("La date de sortie doit être postérieure à la date d'entrée", text(results, R.id.erreur_globale));
		assertEquals(View.VISIBLE, results.findViewById(R.id.aucun_resultat).getVisibility());
		assertEquals(0, ((RecyclerView) results.findViewById(R.id.parkingRecycler)).getAdapter().getItemCount());
	}

	/** Offer rows: comma prices, an unknown type, a recycled row after an error or greyed prices; sorts treat ties as equal. */
	@Test
	public void offerRowsAndSortsFollowTheirRules()
	{
		// Four offers: comma price with an empty error, "Complet" error, unknown type with no
		// errors, and comma price with no errors.
		ParkingAdapter adapter = new ParkingAdapter(MyApp.getContext(), null, Arrays.asList(offer("type_parking_1", "28,80", "", "1"),
				offer("type_parking_1", "28.80", "Complet", "1"), offer("type_inconnu", "28.80", null, "0"), offer("type_parking_1", "28,80", null, "1")), null);
		ParkingAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(MyApp.getContext()), 0);
		adapter.onBindViewHolder(holder, 0);
		// "28,80" is shown as "28.80€" and the base "32,00" as "32.00€", both visible.
		assertEquals("28.80€ 32.00€ " + View.VISIBLE, holder.mTextPrice.getText() + " " + holder.mTextBasePrice.getText() + " " + holder.mTextBasePrice.getVisibility());
		adapter.onBindViewHolder(holder, 1);
		// Row 1's error is bound and then row 2 into the same holder, so the error must hide and
		// the prices show again.
		adapter.onBindViewHolder(holder, 2);
		assertEquals("" + View.GONE + View.VISIBLE + View.VISIBLE, "" + holder.mErreur.getVisibility() + holder.mTextPrice.getVisibility() + holder.mTextBasePrice.getVisibility());
		// An unknown type gives empty type text.
		assertEquals("", holder.mTextType.getText().toString());
		adapter.onBindViewHolder(holder, 3);
		assertEquals(MyApp.getContext().getColor(R.color.text_secondary), holder.mTextBasePrice.getCurrentTextColor());

		// Each sort must return 0 for two equal offers.
		for (Comparator<Parking> sort : Arrays.asList(Parking.parkingPrice, Parking.parkingHallA, Parking.parkingHallB, Parking.parkingT2))
			assertEquals(0, sort.compare(offer("type_parking_1", "28.80", null, "1"), offer("type_parking_1", "28.80", null, "1")));
	}

	/**
	 * Mimics a SOAP offer: an item holding key/value pairs for parking, prix_base, prix and
	 * erreurs, where the parking is itself a list of pairs.
	 */
	private static Parking offer(String type, String price, String error, String reservable)
	{
		SoapObject parking = new SoapObject(null, "value");
		for (String[] field : new String[][] {{"id_oss_parking", "3"}, {"nom", "Parking P1"}, {"type_parking", type}, {"reservable_en_ligne", reservable},
				{"small_image", ""}, {"fixed_amount_label", ""}, {"acces_navette", "1"}, {"description", "Parking"}, {"tps_acces_hall1_2", "5"},
				{"tps_acces_hall3_4", "8"}, {"tps_acces_mp2", "12"}})
			parking.addProperty("item", pair(field[0], new SoapPrimitive(field[1])));
		// A null error gives an empty primitive for erreurs; otherwise a value object holds one
		// message pair.
		Object errors = error == null ? new SoapPrimitive("") : new SoapObject(null, "value").addProperty("item", pair("message", new SoapPrimitive(error)));
		return new Parking(new SoapObject(null, "item").addProperty("item", pair("parking", parking)).addProperty("item", pair("prix_base", new SoapPrimitive("32,00")))
				.addProperty("item", pair("prix", new SoapPrimitive(price))).addProperty("item", pair("erreurs", errors)));
	}

	/** SoapUtils rule: an offer whose label is nil keeps an empty label instead of the previous field's value. */
	@Test
	public void nilOfferLabelStaysEmpty()
	{
		SoapObject parking = new SoapObject(null, "value");
		for (String[] field : new String[][] {{"id_oss_parking", "3"}, {"nom", "Parking P1"}, {"type_parking", "type_parking_1"},
				{"reservable_en_ligne", "1"}, {"small_image", "http://localhost/p1.png"}})
			parking.addProperty("item", pair(field[0], new SoapPrimitive(field[1])));
		// The label pair is present but its value is nil.
		parking.addProperty("item", pair("fixed_amount_label", null));
		SoapObject offer = new SoapObject(null, "item").addProperty("item", pair("parking", parking))
				.addProperty("item", pair("prix_base", new SoapPrimitive("32.00"))).addProperty("item", pair("prix", new SoapPrimitive("28.80")))
				.addProperty("item", pair("erreurs", new SoapPrimitive("")));

		Parking result = new Parking(offer);
		assertEquals("Parking P1", result.getmParkingName());
		assertEquals("", result.getmLibelle());
	}

	/**
	 * One key/value entry as an item with key and value children.
	 */
	private static SoapObject pair(String key, Object value)
	{
		return new SoapObject(null, "item").addProperty("key", new SoapPrimitive(key)).addProperty("value", value);
	}

	private static View openForm(MainActivity activity)
	{
		// Row 0 of the airport list opens the parking list, which fills asynchronously; its first
		// entry opens the form.
		RecyclerView hello = activity.findViewById(R.id.airport_rv);
		hello.findViewHolderForAdapterPosition(0).itemView.performClick();
		idle();
		waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_parking)).getChildCount() > 0);
		((RecyclerView) activity.findViewById(R.id.rv_parking)).getChildAt(0).performClick();
		idle();
		return activity.getFragment(CalcFragment.class).getView();
	}

	private static void pickDate(View form, int field, Calendar day)
	{
		form.findViewById(field).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		ok(dialog);
	}

	/**
	 * Confirms with the positive button and settles, so the form shows the chosen value.
	 */
	private static void ok(AlertDialog dialog)
	{
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * A depth-first search returning the first visible NumberPicker that has displayed values, or
	 * null if none is found.
	 */
	private static NumberPicker findMinutes(View view)
	{
		if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE && ((NumberPicker) view).getDisplayedValues() != null)
			return (NumberPicker) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			NumberPicker found = findMinutes(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Submits the form and waits for the results progress bar to hide.
	 */
	private static View search(MainActivity activity, View form)
	{
		form.findViewById(R.id.btn_search).performClick();
		idle();
		View results = activity.getFragment(SearchParkResultFragment.class).getView();
		waitFor(() -> results.findViewById(android.R.id.progress).getVisibility() == View.GONE);
		return results;
	}

	/**
	 * Drops the "Parking " prefix, so "Parking P1" reads "P1".
	 */
	private static List<String> names(RecyclerView offers)
	{
		List<String> names = new ArrayList<>();
		for (int i = 0; i < offers.getAdapter().getItemCount(); i++)
			names.add(text(row(offers, i), R.id.text_name).replace("Parking ", ""));
		return names;
	}

	/**
	 * Binds a fresh holder of view type 0, so any offer position can be read.
	 */
	private static View row(RecyclerView offers, int position)
	{
		RecyclerView.ViewHolder holder = offers.getAdapter().createViewHolder(offers, 0);
		offers.getAdapter().bindViewHolder(holder, position);
		return holder.itemView;
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
