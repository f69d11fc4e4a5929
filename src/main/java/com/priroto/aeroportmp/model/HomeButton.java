package com.priroto.aeroportmp.model;

import androidx.fragment.app.Fragment;

/**
 * Home screen shortcut: an icon, a label and the analytics string id tracked on click. It opens
 * either a fragment or a URL, or neither; the target it was not built with stays null.
 */
public class HomeButton {
    private int mIcon;
    private String mDescription;
    private Fragment mFragment;
    private String mUrl;
    private int mAnalyticsResId;

    public HomeButton(int icon, String description, Fragment fragment, int analyticsResId) {
        mIcon = icon;
        mDescription = description;
        mFragment = fragment;
        mAnalyticsResId = analyticsResId;
    }

    public HomeButton(int icon, String description, String url, int analyticsResId) {
        mIcon = icon;
        mDescription = description;
        mUrl = url;
        mAnalyticsResId = analyticsResId;
    }

    public HomeButton(int icon, String description, int analyticsResId) {
        mIcon = icon;
        mDescription = description;
        mAnalyticsResId = analyticsResId;
    }

    public int getIcon() {
        return mIcon;
    }

    public String getDescription() {
        return mDescription;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getAnalyticsResId() {
        return mAnalyticsResId;
    }
}
