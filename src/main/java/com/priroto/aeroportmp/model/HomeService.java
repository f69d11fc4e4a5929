package com.priroto.aeroportmp.model;

/**
 * Home service tile: an image resource, a label and the URL the tile opens.
 */
public class HomeService {
    private int mImage;
    private String mDescription;
    private String mUrl;

    public HomeService(int image, String description, String url) {
        mImage = image;
        mDescription = description;
        mUrl = url;
    }

    public int getImage() {
        return mImage;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getUrl() {
        return mUrl;
    }
}
