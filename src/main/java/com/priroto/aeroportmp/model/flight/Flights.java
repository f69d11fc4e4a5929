/*
 * Groups the Arrivals and Departures JSON blocks with a Type string read from the same object;
 * getters are given for the two blocks only.
 */
package com.priroto.aeroportmp.model.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Flights {
    @SerializedName("Arrivals")
    @Expose
    private Arrivals arrivals;
    @SerializedName("Departures")
    @Expose
    private Departures departures;
    @SerializedName("Type")
    @Expose
    private String type;

    public Arrivals getArrivals() {
        return arrivals;
    }

    public Departures getDepartures() {
        return departures;
    }
}
