/*
 * Sends OneSignal pushes into the app the way the library would, then checks their effect on
 * stored data and on open screens. push builds the payload, the notification, its controller and
 * its received event through non-public constructors. It then reads the handler the app registered
 * from OneSignal's static field and calls it on a separate thread, which it joins. After the join
 * it rethrows any failure as an AssertionError and idles the main looper, so assertions see any UI
 * work the handler posted.
 */
package com.priroto.aeroportmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationController;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;
import com.priroto.aeroportmp.database.AlertDb;
import com.priroto.aeroportmp.database.FlightDb;
import com.priroto.aeroportmp.fragment.SuiviListFragment;
import com.priroto.aeroportmp.model.Flight;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/** Pushes handled by the service the manifest registers with OneSignal. */
public class PushTest extends AppTestCase
{
	/** A flight push updates the stored flight's comment, keeping its date and follow state, and the open list shows it. */
	@Test
	public void flightPushUpdatesTheStoredCommentAndTheOpenList() throws Exception
	{
		MainActivity activity = startApp();
		FlightDb.getInstance().insert(new Flight("AF7661-20991231", "20991231", "0605", 5L, "AF", "7661", "Air France",
				"Paris Orly", "A l'heure", null, "1", "D", true));
		// The date is read back before the push, so the test can later prove that the update left
		// it unchanged.
		long date = FlightDb.getInstance().loadFlight("AF7661-20991231").getBigDate();
		((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_suivi);
		idle();

		push(activity, new JSONObject().put("type", "flight").put("vol_id", "AF7661-20991231").put("observation", "Porte 12"));
		Flight stored = FlightDb.getInstance().loadFlight("AF7661-20991231");
		assertEquals("Porte 12", stored.getObservation());
		assertTrue(stored.isSubscribed());
		assertEquals(date, (long) stored.getBigDate());
		// Only one flight is stored, so it sits at position 0 of the follow list.
		RecyclerView list = activity.getFragment(SuiviListFragment.class).getView().findViewById(android.R.id.list);
		assertEquals("Porte 12", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_observation)).getText().toString());
	}

	/** An alert push refetches the alerts shown on the home screen. */
	@Test
	public void alertPushRefetchesTheHomeAlerts() throws Exception
	{
		MainActivity activity = startApp();
		TextView badge = activity.findViewById(R.id.alert_badge);
		// The wait lets the start-up fetch fill the home alerts; the badge text is kept as the
		// expected count.
		waitFor(() -> !"0".equals(badge.getText().toString()));
		String count = badge.getText().toString();
		// The table is emptied, so any alerts found later must come from the refetch the push
		// triggers.
		AlertDb.getInstance().clean();

		push(activity, new JSONObject().put("type", "alert"));
		waitFor(() -> AlertDb.getInstance().loadAlertCount() > 0);
		assertEquals(count, String.valueOf(AlertDb.getInstance().loadAlertCount()));
	}

	/** Builds the notification and its event as OneSignal's NotificationWorker does, and hands it to the registered handler on a worker thread. */
	private static void push(Context context, JSONObject data) throws Exception
	{
		// The "custom" value is a JSON string rather than a nested object, and its "a" key carries
		// the app data. The nano-time id makes each push's id distinct.
		JSONObject payload = new JSONObject().put("alert", "AMP")
				.put("custom", new JSONObject().put("i", "push-" + System.nanoTime()).put("a", data).toString());
		Constructor<OSNotification> notification = OSNotification.class.getDeclaredConstructor(List.class, JSONObject.class, int.class);
		Constructor<OSNotificationController> controller = OSNotificationController.class.getDeclaredConstructor(
				Context.class, OSNotification.class, JSONObject.class, boolean.class, boolean.class, Long.class);
		Constructor<OSNotificationReceivedEvent> event = OSNotificationReceivedEvent.class.getDeclaredConstructor(
				OSNotificationController.class, OSNotification.class);
		Field handler = OneSignal.class.getDeclaredField("remoteNotificationReceivedHandler");
		// The constructors and the handler field are not public, so access is forced on all four
		// before use.
		for (AccessibleObject member : new AccessibleObject[] {notification, controller, event, handler})
			member.setAccessible(true);
		OSNotification received = notification.newInstance(null, payload, 1);
		OSNotificationReceivedEvent receivedEvent = event.newInstance(
				controller.newInstance(context, received, payload, false, true, System.currentTimeMillis() / 1000), received);
		// The lambda cannot assign a local variable, so a one-slot array carries any throwable out
		// of the worker thread.
		Throwable[] failure = new Throwable[1];
		Thread worker = new Thread(() ->
		{
			try
			{
				((OneSignal.OSRemoteNotificationReceivedHandler) handler.get(null)).remoteNotificationReceived(context, receivedEvent);
			}
			catch (Throwable e)
			{
				failure[0] = e;
			}
		});
		worker.start();
		// Joining waits for the handler to finish, so the database writes are done before the
		// caller asserts on them.
		worker.join();
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
		idle();
	}
}
