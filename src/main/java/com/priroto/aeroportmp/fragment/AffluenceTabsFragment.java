/*
 * Hosts two pages in a tabbed pager, AffluenceParkingFragment at index 0 and
 * AffluenceSureteFragment at index 1, opening on the index passed to newInstance. The page
 * fragments are created once and kept in mList, so a recreated view wraps the same instances in a
 * new AffluenceTabAdapter. refreshList forwards a refresh to whichever page is current and logs an
 * analytics event for it. The back button is shown on resume and again on every page change.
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
import com.priroto.aeroportmp.adapter.AffluenceTabAdapter;
import com.priroto.aeroportmp.custom.CustomViewPager;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.NetworkUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.ArrayList;
import java.util.List;

/****************************************************************************************************/
public class AffluenceTabsFragment extends AbstractActionBarFragment implements ViewPager.OnPageChangeListener {

    /**
     * Page fragments in tab order, built on the first view and kept for later views of this
     * fragment instance.
     */
    private List<Fragment> mList;
    private AffluenceTabAdapter mTabAdapter;
    private CustomViewPager mViewPager;

    /****************************************************************************************************/
    public static AffluenceTabsFragment newInstance(int selected) {
        Bundle args = new Bundle();
        // Tab index to open first, read in onCreateView with 0 as the default; 1 opens the second
        // page.
        args.putInt("selected", selected);
        AffluenceTabsFragment fragment = new AffluenceTabsFragment();

        fragment.setArguments(args);

        return fragment;
    }

    /****************************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inherited settings: the title resource and showing the update button.
        mResTitle = R.string.text_affluence;
        mUpdateButtonDisplayed = true;
    }

    /****************************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_tab, container, false);

        // Build the pages only once, so recreating the view reuses the same child fragment
        // instances.
        if (Utils.isEmpty(mList)) {
            mList = new ArrayList<>(2);
            mList.add(AffluenceParkingFragment.newInstance());
            mList.add(AffluenceSureteFragment.newInstance());
        }

        mViewPager = (CustomViewPager)view.findViewById(R.id.pager);
        mTabAdapter = new AffluenceTabAdapter(getChildFragmentManager(), mList);
        mViewPager.setAdapter(mTabAdapter);
        mViewPager.setCurrentItem(getArguments().getInt("selected", 0));
        mViewPager.addOnPageChangeListener(this);
        // With only two pages, a limit of 2 keeps both pages built whichever tab is shown.
        mViewPager.setOffscreenPageLimit(2);

        TabLayout tabs = (TabLayout)view.findViewById(R.id.sliding_tabs);
        tabs.setupWithViewPager(mViewPager);
        return view;
    }

    /****************************************************************************************************/
    @Override
    public void onResume() {
        super.onResume();

        getMainActivity().setBackButtonVisibility(true);
    }

    /****************************************************************************************************/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pager and adapter are released with the fragment; mList still holds the page instances.
        mViewPager = null;
        mTabAdapter = null;
    }

    /****************************************************************************************************/
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /****************************************************************************************************/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /****************************************************************************************************/
    @Override
    public void onPageSelected(int position) {
        // Shows the back button again on every page change, matching onResume.
        getMainActivity().setBackButtonVisibility(true);
    }

    /****************************************************************************************************/
    public void refreshList() {
        // Offline, nothing is forwarded and no analytics event is logged.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        int position = mViewPager.getCurrentItem();
        // The adapter's page at the current index decides which refresh runs; each type check
        // calls that page's refreshList and logs its own button tag, and a page of any other type
        // gets neither.
        Fragment fragment = mTabAdapter.getItem(position);
        if (AffluenceParkingFragment.class.isInstance(fragment)) {
            ((AffluenceParkingFragment)mTabAdapter.getItem(position)).refreshList();
            AnalyticsUtils.trackButtonClick(R.string.tag_button_affluence_parking_refresh);
        }
        if (AffluenceSureteFragment.class.isInstance(fragment)) {
            ((AffluenceSureteFragment)mTabAdapter.getItem(position)).refreshList();
            AnalyticsUtils.trackButtonClick(R.string.tag_button_affluence_surete_refresh);
        }
    }
}
