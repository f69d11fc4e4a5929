/*
 * Gives a ViewPager a caller-supplied list of fragments, with titles chosen by position: 0 is
 * parking affluence, 1 is security affluence, and any later position is departures.
 */
package com.priroto.aeroportmp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;

import java.util.List;

/**
 * Adapter for the affluence tab layout.
 */
public class AffluenceTabAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is stored by reference, so later edits to it show up once the pager is
     * notified.
     */
    private List<Fragment> mList;

    public AffluenceTabAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position above 1 falls to the default, so a fourth page would also be titled
        // departures.
        switch (position) {
            case 0:
                return MyApp.getContext().getString(R.string.text_affluence_parking);
            case 1:
                return MyApp.getContext().getString(R.string.text_affluence_surete);
            default:
                return MyApp.getContext().getString(R.string.text_departures);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Treat every page as changed so the pager rebuilds them on notifyDataSetChanged
        return POSITION_NONE;
    }
}
