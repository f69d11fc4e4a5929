/*
 * Base activity for the app's screens. It fixes the orientation, owns the toolbar options menu
 * (refresh, help, up), and routes menu actions to whichever known fragment is present, finding
 * each fragment by its class-name tag. Subclasses provide mToolbar and mBottomNavigationView and
 * change the display flags through setters. onPrepareOptionsMenu then applies those flags each
 * time the menu is rebuilt. The class also handles the exit dialog's callbacks, the status bar
 * theme, screen brightness and back-stack pops.
 */
package com.priroto.aeroportmp;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priroto.aeroportmp.custom.AlertDialogFragment;
import com.priroto.aeroportmp.fragment.AffluenceTabsFragment;
import com.priroto.aeroportmp.fragment.DestinationListFragment;
import com.priroto.aeroportmp.fragment.FlightListFragment;
import com.priroto.aeroportmp.fragment.MapsFragment;
import com.priroto.aeroportmp.fragment.SearchFragment;
import com.priroto.aeroportmp.fragment.SuiviListFragment;
import com.priroto.aeroportmp.fragment.TabFlightsFragment;
import com.priroto.aeroportmp.fragment.TitreListFragment;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.NetworkUtils;
import com.priroto.aeroportmp.util.ViewUtils;

import zendesk.support.guide.HelpCenterActivity;

abstract class AbstractActivity extends AppCompatActivity implements AlertDialogFragment.AlertDialogFragmentListener {

    /**
     * Read in onPrepareOptionsMenu to show or hide the refresh item; change it through
     * setRefreshButtonVisibility so the menu is rebuilt at once.
     */
    protected boolean mDisplayRefreshButton = false;
    /**
     * Chooses between the white toolbar with logo and the blue gradient toolbar in
     * setActionBarLogo.
     */
    protected boolean mDisplayLogo = false;

    protected BottomNavigationView mBottomNavigationView;
    /**
     * Window brightness restored by setMaxBrightness(false).
     */
    protected float mBrightness;
    /**
     * Used by the toolbar helpers without a null check, so it must be assigned before they run.
     */
    protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait and tablets to landscape, as MyApp.isTablet() decides.
        setRequestedOrientation(!MyApp.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_center_action_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, so the current flag values decide the
        // refresh item and the toolbar style.
        menu.findItem(R.id.action_refresh).setVisible(mDisplayRefreshButton);
        setActionBarLogo(mDisplayLogo, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    public <T extends Fragment> T getFragment(Class<T> fragment) {
        // Fragments are found by a tag equal to the class's fully qualified name, so they must be
        // added with that tag. Returns null when none is present, and the cast is unchecked.
        return (T) getSupportFragmentManager().findFragmentByTag(fragment.getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Looked up once and shared by the home and refresh branches; it is null when the flight
        // tabs aren't shown.
        TabFlightsFragment tabFlightsFragment = getFragment(TabFlightsFragment.class);
        switch (item.getItemId()) {
            // Branch order matters: destination list and flight tabs pop one entry, except on the
            // search tab showing results, which goes back to its form. Maps on a tablet layout
            // reselects the home tab and clears the whole back stack.
            case android.R.id.home:
                if (getFragment(DestinationListFragment.class) != null) {
                    popBackStack();
                } else if (tabFlightsFragment != null && !(tabFlightsFragment.getCurrentFragment() instanceof SearchFragment
                        && findViewById(R.id.result_layout).isShown())) {
                    popBackStack();
                } else if (getFragment(MapsFragment.class) != null && ViewUtils.isTabletteLayout(this)) {
                    setBottomNavigationViewSelectedItem(R.id.action_accueil);
                    popBackStack(true);
                } else {
                    // With tabFlightsFragment non-null, this branch is reached only when the
                    // search tab shows results, so the cast holds. displayComponents(true) brings
                    // back the form instead of popping.
                    SearchFragment searchFragment = tabFlightsFragment != null ? (SearchFragment) tabFlightsFragment.getCurrentFragment() : null;
                    if (searchFragment != null) {
                        searchFragment.displayComponents(true);
                    } else {
                        popBackStack();
                    }
                }
                return true;
            case R.id.action_refresh:
                // An offline tap is consumed with a toast and refreshes nothing.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    MyApp.showToast(R.string.message_offline);
                    return true;
                }
                try {
                    // Candidates are tried in this order: flight tab, titles, affluence, then
                    // followed flights, and the first one present refreshes and returns. If the
                    // current tab isn't a FlightListFragment, the cast throws, the catch swallows
                    // it and the next candidate is tried.
                    FlightListFragment flightListFragment = tabFlightsFragment != null ? (FlightListFragment) tabFlightsFragment.getCurrentFragment() : null;
                    if (flightListFragment != null) {
                        flightListFragment.refreshFlightsList();
                        AnalyticsUtils.trackButtonClick(R.string.tag_button_flights_refresh);
                        return true;
                    }
                } catch (Exception e) {

                }

                try {
                    TitreListFragment titreListFragment = getFragment(TitreListFragment.class);
                    if (titreListFragment != null) {
                        titreListFragment.refreshTitresList();
                        AnalyticsUtils.trackButtonClick(R.string.tag_button_account_titles_refresh);
                        return true;
                    }
                } catch (Exception e) {

                }
                try {
                    AffluenceTabsFragment affluenceTabsFragment = getFragment(AffluenceTabsFragment.class);
                    if (affluenceTabsFragment != null) {
                        affluenceTabsFragment.refreshList();
                        return true;
                    }
                } catch (Exception e) {

                }
                try {
                    // Last candidate; the item counts as handled even when no fragment matched.
                    SuiviListFragment suiviListFragment = getFragment(SuiviListFragment.class);
                    if (suiviListFragment != null) {
                        suiviListFragment.refreshFlightsList();
                    }
                } catch (Exception e) {

                }

                return true;

            case R.id.action_help:
                // Opens the help center with its contact button hidden.
                HelpCenterActivity.builder()
                        .withContactUsButtonVisible(false)
                        .show(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void setActionBarVisibility(boolean visible) {
        mToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void setBackButtonVisibility(boolean hasParentActivity) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(hasParentActivity);
    }

    public void setRefreshButtonVisibility(boolean visible) {
        mDisplayRefreshButton = visible;
        // Forces onPrepareOptionsMenu to run again so the new flag takes effect now.
        invalidateOptionsMenu();
    }

    public void setCustomTheme(final int colorId) {
        Window window = getWindow();
        Drawable backgroundDrawable = getResources().getDrawable(R.drawable.gradient_rectangle_blue, getTheme());
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to apply, and the
        // light status bar flag draws dark icons over the chosen color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(ContextCompat.getColor(this, colorId));
        window.setBackgroundDrawable(backgroundDrawable);
    }

    public void setBottomNavigationViewSelectedItem(int menuId) {
        // Selects the item as if tapped, so the view's selection listener runs too.
        mBottomNavigationView.setSelectedItemId(menuId);
    }

    /**
     * @param includeFragmentTag if true the whole back stack is popped
     */
    public void popBackStack(boolean includeFragmentTag) {
        // Exceptions from the fragment manager are ignored, so a pop that cannot run leaves the
        // stack as it was.
        try {
            if (includeFragmentTag) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, back to the root
                // fragment; both kinds of pop are asynchronous.
                getSupportFragmentManager()
                        .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ;
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
        }
    }

    public void popBackStack() {
        popBackStack(false);
    }

    protected void showExitDialog() {
        // A positive answer finishes the activity through onClickPositiveButton, and a negative
        // one only dismisses the dialog.
        AlertDialogFragment.
                newInstance(-1, R.string.exit_message, android.R.string.ok, android.R.string.cancel, this).
                show(getSupportFragmentManager(), "");
    }

    public void setMaxBrightness(boolean isFullBrightness) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // true forces full brightness; false puts back the value held in mBrightness.
        layoutParams.screenBrightness = isFullBrightness ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL : mBrightness;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * super is not called, so nothing is written into outState for this activity or its fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClickPositiveButton(AlertDialogFragment alertDialogFragment) {
        alertDialogFragment.dismiss();
        // The exit dialog from showExitDialog reports here, so its positive answer closes the
        // activity.
        finish();
    }

    @Override
    public void onClickNegativeButton(AlertDialogFragment alertDialogFragment) {
        alertDialogFragment.dismiss();
    }

    private void setActionBarLogo(boolean visible, Menu menu) {
        if (visible) {
            // The item at index 1 of the toolbar's own menu gets the grey help icon so it shows on
            // the white background.
            mToolbar.setLogo(getResources().getDrawable(R.drawable.ic_amp_logo));
            mToolbar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            mToolbar.getMenu().getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_help_center_grey));
        } else {
            // Without a logo, the toolbar gets the blue gradient and a border drawable as its
            // logo, which is then hidden.
            mToolbar.setBackground(getResources().getDrawable(R.drawable.gradient_rectangle_blue));
            mToolbar.setLogo(getResources().getDrawable(R.drawable.border));
            mToolbar.getLogo().setVisible(false, true);
        }
    }

    public void setActionBarLogoVisibility(boolean visible) {
        // Doesn't invalidate the menu, so it applies on the next prepare; call
        // invalidateOptionsMenu to apply it now.
        mDisplayLogo = visible;
    }

}
