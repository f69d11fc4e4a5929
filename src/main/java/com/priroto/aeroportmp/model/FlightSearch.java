/*
 * Flight search hit, parsed by Gson or built from explicit values. Its observation is a separate
 * text field instead of a French comment. It adds an airport code to the shared fields. Its
 * constructor leaves the id unset and subscription false.
 */
package com.priroto.aeroportmp.model;

import com.google.gson.annotations.SerializedName;

public class FlightSearch extends AbstractFlight {

    @SerializedName("airport_code")
    private String mAirportCode;
    @SerializedName("observation")
    private String mObservation;

    public FlightSearch(String airportCode, String observation, String date, String time,
            String companyCode, String flightCode, String companyName, String airportName,
            String hall) {
        mAirportCode = airportCode;
        mObservation = observation;
        mDate = date;
        mTime = time;
        mCompanyCode = companyCode;
        mFlightCode = flightCode;
        mCompanyName = companyName;
        mAirportName = airportName;
        mHall = hall;
    }

    @Override public String getObservation() {
        return mObservation;
    }
}
