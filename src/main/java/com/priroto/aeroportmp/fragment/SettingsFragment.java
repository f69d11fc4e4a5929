/*
 * Builds the settings screen from an XML resource and reacts to its switches. Consent stored under
 * "rgpd" gates the promotions and crash-analysis switches: without it both are disabled when the
 * screen is built, and the consent dialog copies the choice into both and relaunches the app.
 * onSharedPreferenceChanged shows a toast for consent, toggles the Bluetooth adapter and
 * relaunches the app when either gated switch changes. It and the Bluetooth listener are attached
 * only between onResume and onPause.
 */
package com.priroto.aeroportmp.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.priroto.aeroportmp.BluetoothBroadcastReceiver;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.SettingsActivity;
import com.priroto.aeroportmp.util.BluetoothUtlis;

/*L'utilisateur bénificie de la pref_sweepin si et seulement si il a consenti au respect de la pref_rgpd.
 */
public class SettingsFragment extends PreferenceFragment implements BluetoothBroadcastReceiver.BluetoothReceiverListener,
        Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private BroadcastReceiver mBluetoothReceiver;

    public SettingsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().registerReceiver(mBluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // Read here only for the consent flag; the same default store is edited by the consent
        // dialog.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());

        addPreferencesFromResource(R.xml.preference_screen);

        ((SettingsActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tablets are locked to landscape.
        if (MyApp.isTablet())
        {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The summary tells whether consent was given; clicking opens the consent dialog through
        // onPreferenceClick.
        findPreference("pref_rgpd").setOnPreferenceClickListener(this);
        if (!prefs.getBoolean("rgpd", false)) {
            findPreference("pref_rgpd").setSummary("L'utilisateur a refusé d'accepter les conditions.\nCliquer pour modifier");
        } else {
            findPreference("pref_rgpd").setSummary("L'utilisateur a accepté les conditions.\nCliquer pour modifier");
        }
        // Without consent both gated switches stay disabled; they are only enabled again when the
        // screen is rebuilt, which happens through the relaunch after the dialog is saved.
        if (!prefs.getBoolean("rgpd", false)) {
            findPreference("pref_sweepin").setEnabled(false);
            findPreference("pref_crash").setEnabled(false);
        }
        // pref_author and pref_informations reach the default branch of onPreferenceClick and do
        // nothing there.
        findPreference("pref_author").setOnPreferenceClickListener(this);
        findPreference("pref_geoloc").setOnPreferenceClickListener(this);
        findPreference("pref_informations").setOnPreferenceClickListener(this);
        findPreference("pref_informations").setSummary("Version : 1.1.9");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false lets the framework go on with its own click handling for the preference.
        switch (preference.getKey()) {
            case "pref_geoloc":
                // Opens the system location settings.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case "pref_rgpd":
                buildDialog();
                break;
            default:
        }
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // Called for every key written while registered; keys not listed are ignored.
        switch (key) {
            case "pref_bluetooth":
                // Switching off always turns Bluetooth off. Switching on only turns it on when the
                // adapter is currently off. Without an adapter nothing is done.
                if (!BluetoothUtlis.isBluetoothSupported()) {
                    break;
                } else if (!prefs.getBoolean(key, false)) {
                    BluetoothUtlis.setBluetooth(false);
                } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    BluetoothUtlis.setBluetooth(true);
                }
                break;

            // Each toggle of the dialog checkbox writes this key with apply, so a toast appears
            // for every change.
            case "rgpd":
                if (!prefs.getBoolean(key, false)) {
                    MyApp.showToast("Règles de confidentialité non acceptées");
                } else {
                    MyApp.showToast("Règles de confidentialité acceptées");
                }
                break;

            // Either new value ends the same way: a toast, then the app's launch intent is started
            // with CLEAR_TOP and NEW_TASK and this activity is finished, so the app restarts with
            // the new setting.
            case "pref_sweepin":
                if (!prefs.getBoolean(key, false)) {
                    MyApp.showToast("Promotions désactivées");
                    final Intent i = getActivity().getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    MyApp.showToast("Promotions activées");
                    final Intent i = getActivity().getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    getActivity().finish();
                }
                break;
            // Same restart as pref_sweepin, with toasts about analyses instead of promotions.
            case "pref_crash":
                if (!prefs.getBoolean(key, false)) {
                    MyApp.showToast("Analyses désactivées");
                    final Intent i = getActivity().getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    MyApp.showToast("Analyses activées");
                    final Intent i = getActivity().getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    getActivity().finish();
                }
                break;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The Bluetooth listener is a static field on BluetoothBroadcastReceiver, so the last
        // fragment resumed receives the events. onPause clears it.
        setBluetoothListener(this);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        setBluetoothListener(null);
        super.onPause();
    }

    /**
     * Builds a non-cancelable consent dialog whose only way out is the save button. The checkbox
     * writes "rgpd" at once on every change, and save copies that value into pref_crash and
     * pref_sweepin before relaunching the app.
     */
    public void buildDialog() {
        final LayoutInflater dialog_factory = getActivity().getLayoutInflater();
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_rgpd_dialog, null);
        dialog_factory.inflate(com.priroto.aeroportmp.R.layout.fragment_about, null);

        final CheckBox mCheckBox = view.findViewById(R.id.checkBox);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        final SharedPreferences.Editor editor = prefs.edit();
        // Starts from the stored consent, false when it was never set.
        mCheckBox.setChecked(prefs.getBoolean("rgpd", false));
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCheckBox.isChecked()) {
                    editor.putBoolean("rgpd", true);
                    editor.apply();
                } else {
                    editor.putBoolean("rgpd", false);
                    editor.apply();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setView(view);
        TextView textView = view.findViewById(R.id.rgpd_text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The message from resources is followed by a link built from another string resource;
        // LinkMovementMethod makes that link clickable.
        textView.setText(Html.fromHtml(getString(R.string.rgpd_message)+"<a href='"+getString(R.string.url_savoir_plus)+"' >En savoir plus.</a>"));
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        Button button = view.findViewById(R.id.rgpd_save_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The change listener would relaunch the app for each switch written below, so it
                // is dropped first and the app is relaunched once.
                getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(SettingsFragment.this);
                final SharedPreferences.Editor editor = prefs.edit();
                // apply updates the in-memory values immediately, so this reads what the checkbox
                // just wrote.
                if(prefs.getBoolean("rgpd", false)){
                    editor.putBoolean("pref_crash", true);
                    editor.apply();
                    editor.putBoolean("pref_sweepin", true);
                    editor.apply();
                }
                else{
                    editor.putBoolean("pref_crash", false);
                    editor.apply();
                    editor.putBoolean("pref_sweepin", false);
                    editor.apply();
                }
                // Relaunching and finishing rebuilds the settings screen, so its switches are
                // enabled or disabled from the new values.
                final Intent i = getActivity().getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                dialog.dismiss();
                getActivity().finish();
            }
        });

        dialog.show();
    }

    /**
     * Sets the receiver's static listener; passing null from onPause stops events from reaching a
     * paused fragment.
     */
    public void setBluetoothListener(BluetoothBroadcastReceiver.BluetoothReceiverListener listener) {
        BluetoothBroadcastReceiver.bluetoothReceiverListener = listener;
    }
}
