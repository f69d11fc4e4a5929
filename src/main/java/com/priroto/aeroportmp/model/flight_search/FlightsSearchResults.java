/*
 * Wraps the "result" array of a search reply as a list of FlightsSearch; it stays null when the
 * key is absent.
 */
package com.priroto.aeroportmp.model.flight_search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class FlightsSearchResults {
    @SerializedName("result")
    @Expose
    private List<FlightsSearch> result;
    public List<FlightsSearch> getResult() {
        return result;
    }
}
