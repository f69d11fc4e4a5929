/*
 * Gson wrapper that maps the "reponse" array to a list of AffluencePif entries, which the getter
 * returns as is.
 */
package com.priroto.aeroportmp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AffluenceHallResponse {

    @SerializedName("reponse")
    private List<AffluencePif> mList;

    public AffluenceHallResponse(List<AffluencePif> list) {
        mList = list;
    }

    public List<AffluencePif> getmList() {
        return mList;
    }
}
