/*
 * Stores a map of string settings as one JSON string in the app's default shared preferences,
 * through a lazily created instance bound to the application context. setEnvironements replaces
 * any earlier map under a single key, and getEnvironements reads it back, giving an empty map when
 * nothing has been saved.
 */
package com.priroto.aeroportmp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.priroto.aeroportmp.MyApp;

import java.util.HashMap;

public class AMPSharedPreferences {

    private static AMPSharedPreferences envShared = null;
    private SharedPreferences sharedPreferences;

    /**
     * Synchronized so that concurrent first calls create only one instance; MyApp.getContext()
     * must already return a usable context on that first call.
     */
    public static synchronized AMPSharedPreferences getInstance() {
        if (envShared == null) {
            envShared = new AMPSharedPreferences(MyApp.getContext());
        }
        return envShared;
    }

    public AMPSharedPreferences(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setEnvironements(HashMap<String, String> environements) {
        Gson gson = new Gson();
        String hashMapString = gson.toJson(environements);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_environnement", hashMapString);
        editor.apply();
    }

    public HashMap<String, String> getEnvironements() {
        Gson gson = new Gson();
        String hashMapString = sharedPreferences.getString("key_environnement", null);
        if (hashMapString == null) {
            return new HashMap<String, String>();
        }

        // The raw HashMap type gives Gson no element types, so values come back as whatever the
        // JSON held, which is strings for a map written by setEnvironements.
        return gson.fromJson(hashMapString, HashMap.class);
    }
}
