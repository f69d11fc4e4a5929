/*
 * Gson wrapper that maps a JSON "Vol" array to a list of VolArrival entries; null when the key is
 * missing.
 */
package com.priroto.aeroportmp.model.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Arrivals {
    @SerializedName("Vol")
    @Expose
    private List<VolArrival> vol = null;

    public List<VolArrival> getVol() { return vol; }
}
