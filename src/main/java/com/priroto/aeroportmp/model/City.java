/*
 * Searchable airport city, built from a database row or parsed by Gson from the airport_name and
 * airport_code keys.
 */
package com.priroto.aeroportmp.model;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class City extends AbstractSearchable {

    private Long mId;
    @SerializedName("airport_name")
    private String mAirportName;
    @SerializedName("airport_code")
    private String mAirportCode;

    /**
     * Reads the cursor's current row, so the cursor must already point at a valid position and the
     * query must supply all three columns.
     */
    public City(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndex("ID_CITY"));
        mAirportName = cursor.getString(cursor.getColumnIndex("LIB_AIRPORT_NAME"));
        mAirportCode = cursor.getString(cursor.getColumnIndex("LIB_AIRPORT_CODE"));
    }

    public Long getId() {
        return mId;
    }

    public String getAirportName() {
        return mAirportName;
    }

    public String getAirportCode() {
        return mAirportCode;
    }

    /**
     * Search matches on the airport name only, so the airport code is never compared.
     */
    @Override public List<String> getCriterias() {
        List<String> criterias = new ArrayList<>(1);
        criterias.add(mAirportName);
        return criterias;
    }
}
