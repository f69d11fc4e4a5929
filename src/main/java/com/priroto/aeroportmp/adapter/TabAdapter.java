/*
 * Serves a given list of fragments to a ViewPager, with departures, arrivals and guide titles for
 * the first three tabs. getItemId and getItemPosition together make the pager drop and re-fetch
 * its pages when the adapter is notified, instead of reusing cached fragments by position.
 */
package com.priroto.aeroportmp.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;

    public TabAdapter(FragmentManager fm, List<Fragment> list){
        super(fm);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 to 2 have their own titles; any other position gets the departures title.
        switch (position) {
            case 0:
                return MyApp.getContext().getString(R.string.text_departures);
            case 1:
                return MyApp.getContext().getString(R.string.text_arrivals);
            case 2:
                return MyApp.getContext().getString(R.string.text_guide);
        }
        return MyApp.getContext().getString(R.string.text_departures);
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    /**
     * The id follows the fragment, not its position, so a fragment put at an existing position is
     * shown instead of the one cached under that position.
     */
    @Override
    public long getItemId(int position) {
        return mList.get(position).hashCode();
    }

    /**
     * POSITION_NONE reports every page as changed, so notifyDataSetChanged rebuilds each one.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
