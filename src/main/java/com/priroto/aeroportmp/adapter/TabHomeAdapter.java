/*
 * Serves a given list of fragments to a ViewPager, titled from text_dispo_parking and
 * text_home_button_temps_attente_controle for the first two tabs. Together with getItemId,
 * getItemPosition returning POSITION_NONE makes the pager rebuild its pages when notified, instead
 * of reusing them by position.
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

public class TabHomeAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;

    public TabHomeAdapter(FragmentManager fm, List<Fragment> list){
        super(fm);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 and 1 have their own titles; any other position repeats the
        // text_dispo_parking title.
        switch (position) {
            case 0:
                return MyApp.getContext().getString(R.string.text_dispo_parking);
            case 1:
                return MyApp.getContext().getString(R.string.text_home_button_temps_attente_controle);
        }
        return MyApp.getContext().getString(R.string.text_dispo_parking);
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
     * Every page is reported as changed, so notifyDataSetChanged removes and re-adds each one.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
