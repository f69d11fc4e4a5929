/*
 * Handles each incoming remote push before it is shown, with the "type" value in the payload's
 * additional data choosing the work. For "flight", the stored flight whose id is in "vol_id" is
 * loaded from FlightDb, its French comments are replaced with "observation" and it is written
 * back, then the listener is told. For "alert", only the listener is told. Every notification,
 * whatever its type, is then shown as a customized copy with the app icon, public visibility and
 * default priority. The listener is a single static field shared by all instances, set or cleared
 * through the two static methods.
 */
package com.priroto.aeroportmp.oneSignal;

import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.database.FlightDb;
import com.priroto.aeroportmp.model.Flight;

import org.json.JSONObject;

public class OneSignalNotificationService implements OneSignal.OSRemoteNotificationReceivedHandler {

    /**
     * Holds one listener at a time; setting a new one replaces the previous one.
     */
    static OnNotificationReceivedListener callback;

    public interface OnNotificationReceivedListener {
        void onNotificationReceived();
    }

    public static void setOnNotificationReceivedListener(OnNotificationReceivedListener cb) {
        callback = cb;
    }

    /**
     * Unregisters cb if it is still the listener held.
     */
    public static void removeOnNotificationReceivedListener(OnNotificationReceivedListener cb) {
        if (callback == cb)
            callback = null;
    }

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        JSONObject data = notificationReceivedEvent.getNotification().getAdditionalData();
        // Missing data or a missing key both give null, so untyped or unknown pushes skip both
        // branches and are only displayed.
        String type = data != null ? data.optString("type", null) : null;
        OSNotification notification = notificationReceivedEvent.getNotification();

        // Customize a copy of the notification before displaying it
        OSMutableNotification mutableNotification = notification.mutableCopy();

        if ("flight".equals(type)) {
            // Any exception from the load, update or insert is caught and logged; the listener is
            // then skipped, but the notification is still displayed below.
            try {
                // Modify entry in DB (flight comments)
                Flight flight = FlightDb.getInstance().loadFlight(data.optString("vol_id"));
                // The null fallback stores no comment when the payload lacks "observation", rather
                // than an empty string.
                flight.setCommentsFr(data.optString("observation", null));
                FlightDb.getInstance().insert(flight);

                // Call callback if registered
                if (callback != null)
                    callback.onNotificationReceived();
            }
            catch (Exception e) {
                Log.e("ERROR", "onNotificationProcessing: could not update flight in database");
            }
        }
        else if ("alert".equals(type)) {
            // Trigger callback if registered for new alert
            if (callback != null)
                callback.onNotificationReceived();
        }

        // Applied to the copy rather than the original, so the displayed notification uses this
        // icon, visibility and priority.
        mutableNotification.setExtender(builder -> {
            builder.setSmallIcon(R.drawable.ic_notif);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // Manage priority
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            return builder;
        });

        // Hands the modified copy back to OneSignal for display; it runs after the database work,
        // so the listener may already have fired before the notification appears.
        notificationReceivedEvent.complete(mutableNotification);
        Log.d("OneSignalExample", "Notification displayed with id: " + mutableNotification.getNotificationId());
    }
}
