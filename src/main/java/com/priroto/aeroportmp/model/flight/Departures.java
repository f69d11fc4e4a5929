/*
 * Gson wrapper that maps a JSON "Vol" array to a list of VolDeparture entries; null when the key
 * is missing.
 */
package com.priroto.aeroportmp.model.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Departures {
    @SerializedName("Vol")
    @Expose
    private List<VolDeparture> vol = null;

    public List<VolDeparture> getVol() {
        return vol;
    }

}
