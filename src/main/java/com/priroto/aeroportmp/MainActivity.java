package com.priroto.aeroportmp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.navigation.NavigationBarView;
import com.priroto.aeroportmp.Interface.FlightsTrakingInterface;
import com.priroto.aeroportmp.custom.MyCustomDialogFragment;
import com.priroto.aeroportmp.database.FlightDb;
import com.priroto.aeroportmp.fragment.HomeFragment;
import com.priroto.aeroportmp.fragment.LoginFragment;
import com.priroto.aeroportmp.fragment.PlusListFragment;
import com.priroto.aeroportmp.fragment.SuiviListFragment;
import com.priroto.aeroportmp.fragment.TabFlightsFragment;
import com.priroto.aeroportmp.fragment.TitreListFragment;
import com.priroto.aeroportmp.task.GetCitiesTask;
import com.priroto.aeroportmp.util.AnalyticsUtils;

/**
 * Launcher activity. Each bottom navigation tab shows its root fragment in the container, and the
 * screens opened from there are added over it on the back stack, tagged with their class name.
 */
public class MainActivity extends AbstractActivity implements NavigationBarView.OnItemSelectedListener, FlightsTrakingInterface {

    /**
     * Set once the consent dialog has been saved; until then it is shown at every start.
     */
    private static final String PREF_RGPD_SAVED = "rgpd_saved";

    private static MainActivity sInstance;

    public static MainActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;

        setContentView(R.layout.activity_main);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        mBottomNavigationView.setOnItemSelectedListener(this);

        // Brightness the window had at start, restored when a title leaves full brightness.
        mBrightness = getWindow().getAttributes().screenBrightness;

        // No fragment state is saved (see AbstractActivity.onSaveInstanceState), so the home
        // screen is always built anew.
        showTab(R.id.action_accueil);
        updateTrakingFlightsBadgeCount();

        // Refreshes the cities and, when online, logs in and refreshes the titres.
        new GetCitiesTask(null).execute();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean(PREF_RGPD_SAVED, false)) {
            MyCustomDialogFragment dialog = new MyCustomDialogFragment();
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), MyCustomDialogFragment.class.getName());
        }
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return showTab(item.getItemId());
    }

    /**
     * Clears the back stack and shows the root fragment of the tab.
     */
    private boolean showTab(int itemId) {
        Fragment fragment;
        switch (itemId) {
            case R.id.action_accueil:
                fragment = new HomeFragment();
                break;
            case R.id.action_vols:
                fragment = TabFlightsFragment.newInstance(0);
                break;
            case R.id.action_suivi:
                SuiviListFragment suiviListFragment = new SuiviListFragment();
                suiviListFragment.setFlightTrakingCallBack(this);
                fragment = suiviListFragment;
                break;
            case R.id.action_compte:
                // The login step comes first while the user is not logged in.
                fragment = MyApp.loadBooleanData(getString(R.string.pref_login)) ? new TitreListFragment() : new LoginFragment();
                break;
            case R.id.action_plus:
                fragment = new PlusListFragment();
                break;
            default:
                return false;
        }
        popBackStack(true);
        setRootFragment(fragment);
        return true;
    }

    /**
     * Replaces the content of the container, outside the back stack.
     */
    public void setRootFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getName())
                .commit();
    }

    public void addFragment(Fragment fragment, String tag) {
        addFragment(fragment, tag, true);
    }

    /**
     * Adds the fragment on the back stack under tag.
     *
     * @param replace if true the fragment replaces the current one; if false the current one is
     *                only hidden, so it keeps its view and state until the fragment is popped
     */
    public void addFragment(Fragment fragment, String tag, boolean replace) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (replace) {
            transaction.replace(R.id.fragment_container, fragment, tag);
        } else {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (current != null) {
                transaction.hide(current);
            }
            transaction.add(R.id.fragment_container, fragment, tag);
        }
        transaction.addToBackStack(tag).commit();
    }

    /**
     * Shows the number of followed flights on the followed flights tab. It may be called from any
     * thread.
     */
    public void updateTrakingFlightsBadgeCount() {
        final int count = FlightDb.getInstance().loadSubscribedFlights().size();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    BadgeDrawable badge = mBottomNavigationView.getOrCreateBadge(R.id.action_suivi);
                    badge.setNumber(count);
                    badge.setVisible(true);
                } else {
                    mBottomNavigationView.removeBadge(R.id.action_suivi);
                }
            }
        });
    }

    /**
     * A followed flight was deleted from the followed list.
     */
    @Override
    public void callback() {
        updateTrakingFlightsBadgeCount();
    }

    /**
     * Save button of the consent dialog: the consent the checkbox stored under "rgpd" is applied
     * to the analytics and promotions preferences, then the dialog is closed.
     */
    public void saveRgpd() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean consent = prefs.getBoolean("rgpd", false);
        prefs.edit()
                .putBoolean("pref_crash", consent)
                .putBoolean("pref_sweepin", consent)
                .putBoolean(PREF_RGPD_SAVED, true)
                .apply();

        if (consent) {
            AnalyticsUtils.init(MyApp.getContext());
        }

        MyCustomDialogFragment dialog = getFragment(MyCustomDialogFragment.class);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // At the root of a tab, back asks before leaving the app.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }
}
