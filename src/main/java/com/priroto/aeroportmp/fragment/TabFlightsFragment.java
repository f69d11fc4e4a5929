/*
 * Hosts three tabs in a view pager, departures, arrivals and search, and links them to a
 * TabLayout. newInstance stores the tab to open in the arguments. On resume and on each page
 * change the action bar refresh button is hidden on the search tab (index 2) and analytics are
 * recorded. The tab fragments are created once per fragment instance and reused when the view is
 * created again.
 */
package com.priroto.aeroportmp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.adapter.TabAdapter;
import com.priroto.aeroportmp.custom.CustomViewPager;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment présentant les onglets de départs/arrivées/recherche de vols.
 *
 */
public class TabFlightsFragment extends AbstractActionBarFragment implements ViewPager.OnPageChangeListener {

    private CustomViewPager mViewPager;
    private TabAdapter mTabAdapter;
    /**
     * The order of this list sets the positions 0, 1 and 2 used by manageAnalytics and by the
     * refresh-button checks.
     */
    private List<Fragment> mList;

    /**
     * For example, newInstance(1) opens on the arrivals tab.
     */
    public static TabFlightsFragment newInstance(int selectedPos) {

        Bundle args = new Bundle();
        args.putInt("selected", selectedPos);

        TabFlightsFragment fragment = new TabFlightsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResTitle = R.string.text_vols;
        mUpdateButtonDisplayed = true;
        mBackButtonDisplayed = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_tab, container, false);

        // Built only when empty, so a recreated view reuses the same tab fragments.
        if (Utils.isEmpty(mList)) {
            mList = new ArrayList<>(3);
            mList.add(FlightListFragment.newInstance("D"));
            mList.add(FlightListFragment.newInstance("A"));
            mList.add(new SearchFragment());
        }

        mViewPager = (CustomViewPager) view.findViewById(R.id.pager);
        mTabAdapter = new TabAdapter(getChildFragmentManager(), mList);

        mViewPager.setAdapter(mTabAdapter);

        // Falls back to position 0, the departures tab, when the key is missing.
        mViewPager.setCurrentItem(getArguments().getInt("selected", 0));
        mViewPager.addOnPageChangeListener(this);
        // A limit of 2 keeps all three pages alive, so switching tabs never destroys one.
        mViewPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(mViewPager);

        return view;
    }

    /**
     * Maps a position to its screen tag and button tag; a position outside 0 to 2 leaves both at
     * -1 and nothing is tracked. The button click is recorded only when clicked is true.
     */
    private void manageAnalytics(final int position, boolean clicked) {

        int tagResId = -1;
        int tagButtonResId = -1;

        switch (position) {

            case 0:
                tagResId = R.string.tag_screen_departures;
                tagButtonResId = R.string.tag_button_flights_tab_departures;
                break;

            case 1:
                tagResId = R.string.tag_screen_arrivals;
                tagButtonResId = R.string.tag_button_flights_tab_arrivals;
                break;

            case 2:
                tagResId = R.string.tag_screen_search;
                tagButtonResId = R.string.tag_button_flights_tab_search;
                break;
        }

        if (tagResId != -1)
            AnalyticsUtils.trackScreen(tagResId);

        if (clicked && tagButtonResId != -1)
            AnalyticsUtils.trackButtonClick(tagButtonResId);
    }

    @Override
    public void onResume() {
        super.onResume();

        getMainActivity().setRefreshButtonVisibility(mViewPager.getCurrentItem() != 2);
        mBackButtonDisplayed = true;
        // Passes false so a resume logs the screen without counting a button click.
        manageAnalytics(mViewPager.getCurrentItem(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mViewPager = null;
        mTabAdapter = null;
    }

    public Fragment getCurrentFragment() {
        return mTabAdapter.getItem(mViewPager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Runs when the user swipes or taps a tab, so the change is tracked as a click.
     */
    @Override
    public void onPageSelected(int position) {
        getMainActivity().setBackButtonVisibility(true);
        getMainActivity().setRefreshButtonVisibility(position != 2);

        manageAnalytics(position, true);
    }
}
