/*
 * Reports whether the device has a connected active network, using the activity's
 * ConnectivityManager.
 */
package com.priroto.aeroportmp.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Activity activity) {
        boolean result = true;
        // A null activity yields true, not false.
        if (activity == null) return result;

        ConnectivityManager cm = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        result = activeNetwork != null && activeNetwork.isConnected();

        return result;
    }
}
