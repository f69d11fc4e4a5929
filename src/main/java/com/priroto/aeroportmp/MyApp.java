package com.priroto.aeroportmp;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.onesignal.OneSignal;
import com.priroto.aeroportmp.model.EnvironnementType;
import com.priroto.aeroportmp.model.Environnements;
import com.priroto.aeroportmp.util.AMPSharedPreferences;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.Map;

/**
 * Application class. It holds the application context for the static helpers below, which all
 * read and write the default SharedPreferences.
 */
public class MyApp extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;

        // Restores the environment choices that Environnements.setSelected stored.
        restoreEnvironments();

        // Analytics only runs when the user consented to it.
        if (getPreferences().getBoolean("pref_crash", false)) {
            AnalyticsUtils.init(this);
        }

        // Push: the notification handler is registered in the manifest's meta-data.
        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.app_onesignal_app_id));
    }

    private void restoreEnvironments() {
        EnvironmentConfiguration configuration = EnvironmentConfiguration.getInstance();
        for (Map.Entry<String, String> entry : AMPSharedPreferences.getInstance().getEnvironements().entrySet()) {
            Environnements environnements = configuration.getEnvironnements().get(entry.getKey());
            if (environnements == null) {
                continue;
            }
            for (EnvironnementType type : environnements.getTypes()) {
                if (type.getName().equals(entry.getValue())) {
                    configuration.changeEnvironment(entry.getKey(), type);
                }
            }
        }
    }

    public static Context getContext() {
        return sContext;
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(sContext);
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet() {
        return (sContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void showToast(int resId) {
        Toast.makeText(sContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void storeData(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * The key is the string of keyResId.
     */
    public static void storeData(int keyResId, String value) {
        getPreferences().edit().putString(sContext.getString(keyResId), value).apply();
    }

    /**
     * Returns the string stored under the key keyResId names, or "" when none is stored.
     */
    public static String loadStringData(int keyResId) {
        return getPreferences().getString(sContext.getString(keyResId), "");
    }

    public static boolean loadBooleanData(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * True while a titres refresh is requested: the login step sets the request and
     * TitreListFragment clears it with "".
     */
    public static boolean isRefreshTitres() {
        return !Utils.isEmpty(loadStringData(R.string.tag_refresh_titres));
    }

    /**
     * Logs the user out: the stored credentials and the refresh request are removed and the login
     * flag is cleared.
     */
    public static void disconnect() {
        getPreferences().edit()
                .remove(sContext.getString(R.string.tag_login))
                .remove(sContext.getString(R.string.tag_password))
                .remove(sContext.getString(R.string.tag_refresh_titres))
                .putBoolean(sContext.getString(R.string.pref_login), false)
                .apply();
    }

    /**
     * Starts the intent, ignoring it when no activity can handle it.
     */
    public static void startSafeIntent(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("MyApp", "startSafeIntent: no activity for " + intent);
        }
    }
}
