/*
 * Gson target for a search reply carrying a status string and a search block that holds the
 * results.
 */
package com.priroto.aeroportmp.model.flight_search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class FlightsSearchResponseObject {
    /**
     * isSuccess compares case-sensitively against this value; a null or missing status gives false
     * because equals is called on the constant.
     */
    public final String STATUS_OK = "OK";
    @SerializedName("status")
    @Expose
    private String status;
    public boolean isSuccess() {
        return STATUS_OK.equals(status);
    }

    @SerializedName("search")
    @Expose
    private FlightsSearchResults flightsSearchResults;
    public FlightsSearchResults getSearch() {
        return flightsSearchResults;
    }
}
