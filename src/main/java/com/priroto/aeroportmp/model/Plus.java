/*
 * Pairs a resource identifier held as text with a URL; both are fixed at construction and have no
 * setters.
 */
package com.priroto.aeroportmp.model;

public class Plus {
    private String mResId;
    private String mUrl;

    public Plus(String resId, String url) {
        mResId = resId;
        mUrl = url;
    }

    public String getResId() {
        return mResId;
    }

    public String getUrl() {
        return mUrl;
    }
}
