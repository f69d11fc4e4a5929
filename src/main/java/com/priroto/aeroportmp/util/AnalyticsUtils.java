/*
 * Sends Firebase Analytics events whose names come from formatting a string resource with a screen
 * or click label. init must run first to set the shared FirebaseAnalytics instance; until then
 * every tracking call returns without logging. Each event carries a value parameter of 1.
 */
package com.priroto.aeroportmp.util;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;

public class AnalyticsUtils {

    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    private static void logEvent(@StringRes int tagId, String value) {
        if (mFirebaseAnalytics == null) return;

        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.VALUE, 1);
        // The event name is the tagId format string with value filled in, so a screen label from
        // trackScreen goes into tag_screen_format.
        mFirebaseAnalytics.logEvent(MyApp.getContext().getString(tagId, value), bundle);
    }

    public static void trackScreen(@StringRes int screenId) {
        logEvent(R.string.tag_screen_format, MyApp.getContext().getString(screenId));
    }

    public static void trackButtonClick(String target) {
        logEvent(R.string.tag_click_format, target);
    }

    public static void trackButtonClick(@StringRes int target) {
        trackButtonClick(MyApp.getContext().getString(target));
    }
}
