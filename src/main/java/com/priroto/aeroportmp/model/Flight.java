/*
 * A flight built from explicit values, from a database row, or by Gson from JSON keys, and marked
 * Serializable. Its observation is the French comment. getCitiesText orders a fixed city string
 * and the remote airport according to direction. The cursor constructor fills the numeric flight
 * date but not the date and time strings. The explicit constructor does the opposite.
 */
package com.priroto.aeroportmp.model;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;

import java.io.Serializable;

public class Flight extends AbstractFlight implements Serializable {

    /**
     * Flight date and time held as one long; only the cursor constructor sets it, so it is null on
     * the other paths.
     */
    private Long mBigDate;
    @SerializedName("comments_fr")
    private String mCommentsFr;
    @SerializedName("comments_en")
    private String mCommentsEn;
    private String mSens;
    private Long mFollowUpTime;

    public Flight(String id, String date, String time, Long followUpTime, String companyCode,
            String flightCode, String companyName, String airportName, String commentsFr,
            String commentsEn, String hall, String sens, boolean subscribed) {
        mId = id;
        mDate = date;
        mTime = time;
        mFollowUpTime = followUpTime;
        mCompanyCode = companyCode;
        mFlightCode = flightCode;
        mCompanyName = companyName;
        mAirportName = airportName;
        mCommentsFr = commentsFr;
        mCommentsEn = commentsEn;
        mHall = hall;
        mSens = sens;
        mSubscribed = subscribed;
    }

    /**
     * Reads the cursor's current row; the query must return every column named below, and the date
     * and time strings stay null on this path.
     */
    public Flight(Cursor cursor) {
        mId = cursor.getString(cursor.getColumnIndex("ID_FLIGHT"));
        mBigDate = cursor.getLong(cursor.getColumnIndex("DH_FLIGHT"));
        mFollowUpTime = cursor.getLong(cursor.getColumnIndex("DH_FOLLOW_UP"));
        mCompanyCode = cursor.getString(cursor.getColumnIndex("LIB_COMPANY_CODE"));
        mFlightCode = cursor.getString(cursor.getColumnIndex("LIB_FLIGHT_CODE"));
        mCompanyName = cursor.getString(cursor.getColumnIndex("LIB_COMPANY_NAME"));
        mAirportName = cursor.getString(cursor.getColumnIndex("LIB_AIRPORT_NAME"));
        mCommentsFr = cursor.getString(cursor.getColumnIndex("LIB_COMMENTS_FR"));
        mCommentsEn = cursor.getString(cursor.getColumnIndex("LIB_COMMENTS_EN"));
        mHall = cursor.getString(cursor.getColumnIndex("LIB_HALL"));
        mSens = cursor.getString(cursor.getColumnIndex("LIB_SENS"));
        // The subscription flag is stored as an integer column; only 1 means subscribed, and any
        // other value means not subscribed.
        mSubscribed =
                cursor.getInt(cursor.getColumnIndex("BOOL_SUIVI")) == 1;
    }

    /**
     * Returns the French comment; the English comment is read separately through getCommentsEn.
     */
    @Override public String getObservation() {
        return mCommentsFr;
    }

    public String getCommentsEn() {
        return mCommentsEn;
    }

    public Long getBigDate() {
        return mBigDate;
    }

    public String getSens() {
        return mSens;
    }

    public Long getFollowUpTime() {
        return mFollowUpTime;
    }

    public void setCommentsFr(String mCommentsFr) {
        this.mCommentsFr = mCommentsFr;
    }

    public void setSubscribed(boolean mSubscribed) {
        this.mSubscribed = mSubscribed;
    }

    public void setSens(String mSens) {
        this.mSens = mSens;
    }

    public void setFollowUpTime(Long mFollowUpTime) {
        this.mFollowUpTime = mFollowUpTime;
    }

    /**
     * Direction "D" uses format_separated with the fixed city first and the airport name second;
     * any other direction uses format_separated_revert with the same two arguments. mSens must be
     * set, because equals is called on it.
     */
    public String getCitiesText() {
        return MyApp.getContext().getString(
                mSens.equals("D")
                        ? R.string.format_separated : R.string.format_separated_revert,
                MyApp.getContext().getString(R.string.marseille), mAirportName);
    }
}
