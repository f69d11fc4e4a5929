/*
 * Alert message built from a database cursor row, from explicit values, or by Gson from the JSON
 * keys on its fields. The cursor path and the JSON path use different names for the same data, and
 * the id carries no serialized name.
 */
package com.priroto.aeroportmp.model;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class Alert extends Model {

    private Long mId;
    @SerializedName("objectName")
    private String mObjectName;
    @SerializedName("body")
    private String mBody;
    @SerializedName("end_date")
    private String mEndDate;
    @SerializedName("link")
    private String mLink;

    /**
     * Reads the cursor's current row, so the caller must first move the cursor to a valid
     * position, and the query must return each of these five columns.
     */
    public Alert(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndex("ID_ALERT"));
        mObjectName = cursor.getString(cursor.getColumnIndex("LIB_TITLE"));
        mBody = cursor.getString(cursor.getColumnIndex("LIB_COMMENT"));
        mEndDate = cursor.getString(cursor.getColumnIndex("DH_END"));
        mLink = cursor.getString(cursor.getColumnIndex("LIB_LINK"));
    }

    public Alert(Long id, String objectName, String body, String endDate, String link) {
        mId = id;
        mObjectName = objectName;
        mBody = body;
        mEndDate = endDate;
        mLink = link;
    }

    public Long getId() {
        return mId;
    }

    public String getObjectName() {
        return mObjectName;
    }

    public String getBody() {
        return mBody;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public String getLink() {
        return mLink;
    }
}
