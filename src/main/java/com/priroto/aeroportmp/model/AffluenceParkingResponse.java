/*
 * Gson wrapper that maps the "affluenceParkings" array to AffluenceParking entries;
 * ResponseParking nests this object under its own "reponse" key.
 */
package com.priroto.aeroportmp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AffluenceParkingResponse {

    @SerializedName("affluenceParkings")
    private List<AffluenceParking> mList;

    public AffluenceParkingResponse(List<AffluenceParking> list) {
        mList = list;
    }

    public List<AffluenceParking> getmList() {
        return mList;
    }
}
