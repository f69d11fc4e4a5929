/*
 * Holds the flight fields that the concrete flight types share. Gson fills them from the JSON keys
 * named on each field, or subclass constructors set them directly. Search matching reads
 * getCriterias, and each subclass supplies its own observation text.
 */
package com.priroto.aeroportmp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFlight extends AbstractSearchable {

    @SerializedName("id")
    protected String mId;
    @SerializedName("date")
    protected String mDate;
    @SerializedName("time")
    protected String mTime;
    @SerializedName("company_code")
    protected String mCompanyCode;
    @SerializedName("flight_code")
    protected String mFlightCode;
    @SerializedName("company_name")
    protected String mCompanyName;
    @SerializedName("airport_name")
    protected String mAirportName;
    @SerializedName("hall")
    protected String mHall;
    protected boolean mSubscribed = false;

    public String getId() {
        return mId;
    }

    public String getDate() {
        return mDate;
    }

    public String getTime() {
        return mTime;
    }

    public String getCompanyCode() {
        return mCompanyCode;
    }

    public String getFlightCode() {
        return mFlightCode;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getAirportName() {
        return mAirportName;
    }

    public String getHall() {
        return mHall;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    /**
     * Builds a fresh list on each call, with the airport name first and the company name second;
     * either entry is null when its field was never set.
     */
    @Override public List<String> getCriterias() {
        List<String> criterias = new ArrayList<>(2);
        criterias.add(mAirportName);
        criterias.add(mCompanyName);
        return criterias;
    }

    public abstract String getObservation();
}
