/*
 * Top-level Gson target: the flight data sits under the "SiteVitrine" key and is returned by
 * getFlightsResponseObject.
 */
package com.priroto.aeroportmp.model.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class FlightsResponseObject {
    @SerializedName("SiteVitrine")
    @Expose
    private Flights flights;
    public Flights getFlightsResponseObject() { return flights; }
}
