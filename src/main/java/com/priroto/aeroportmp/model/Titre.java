/*
 * Holds one record with ids, a type, a label, start and end dates, a link string and a first and
 * last name. It is built either from a SOAP response object or from a database cursor row. The
 * SOAP constructor reads properties by the fixed positions in the INDEX_ constants, while the
 * cursor constructor reads columns by name. Only the cursor path fills the file name, which
 * otherwise stays null until setFilename is called, and getters return every field unchanged.
 */
package com.priroto.aeroportmp.model;

import android.database.Cursor;

import com.priroto.aeroportmp.util.Utils;

import org.ksoap2.serialization.SoapObject;

public class Titre extends Model {
    /**
     * Positions of properties within the SOAP object given to the first constructor; they are not
     * consecutive, so editing one changes which SOAP property feeds that field.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_ITEM_ID = 1;
    private static final int INDEX_ORDER_ID = 2;
    private static final int INDEX_TYPE = 93;
    private static final int INDEX_LABEL = 14;
    private static final int INDEX_START_DATE = 94;
    private static final int INDEX_END_DATE = 95;
    private static final int INDEX_LIEN = 96;
    private static final int INDEX_LAST_NAME = 99;
    private static final int INDEX_FIRST_NAME = 100;

    private Long mId;
    private Long mItemId;
    private Long mOrderId;
    private String mType;
    private String mLabel;
    /**
     * The SOAP path converts dates through parseSoapPropertyAsDate while the cursor path reads the
     * stored long directly, so both must use the same unit.
     */
    private Long mStartDate;
    private Long mEndDate;
    private String mLien;
    private String mLastName;
    private String mFirstName;

    /**
     * Not part of the SOAP data; it is set later through setFilename or read back from the
     * LIB_FILENAME column.
     */
    private String mFilename;

    /**
     * Each field comes from its own fixed position, for example last name from 99 and first name
     * from 100, so the order of these assignments does not matter.
     */
    public Titre(SoapObject result) {
        this.mId = Utils.parseSoapPropertyAsLong(result, INDEX_ID);
        this.mItemId = Utils.parseSoapPropertyAsLong(result, INDEX_ITEM_ID);
        this.mOrderId = Utils.parseSoapPropertyAsLong(result, INDEX_ORDER_ID);
        this.mType = Utils.parseSoapPropertyAsString(result, INDEX_TYPE);
        this.mLabel = Utils.parseSoapPropertyAsString(result, INDEX_LABEL);
        this.mStartDate = Utils.parseSoapPropertyAsDate(result, INDEX_START_DATE);
        this.mEndDate = Utils.parseSoapPropertyAsDate(result, INDEX_END_DATE);
        this.mLien = Utils.parseSoapPropertyAsString(result, INDEX_LIEN);
        this.mFirstName = Utils.parseSoapPropertyAsString(result, INDEX_FIRST_NAME);
        this.mLastName = Utils.parseSoapPropertyAsString(result, INDEX_LAST_NAME);
    }

    /**
     * Expects the cursor already positioned on a row; values are looked up by column name, so
     * column order in the query is free but every named column must be present.
     */
    public Titre(Cursor cursor) {
        this.mId = cursor.getLong(cursor.getColumnIndex("ID_TITRE"));
        this.mItemId = cursor.getLong(cursor.getColumnIndex("ID_ITEM"));
        this.mOrderId = cursor.getLong(cursor.getColumnIndex("ID_ORDER"));
        this.mType = cursor.getString(cursor.getColumnIndex("LIB_TYPE"));
        this.mLabel = cursor.getString(cursor.getColumnIndex("LIB_TITRE"));
        this.mFirstName = cursor.getString(cursor.getColumnIndex("LIB_FIRST_NAME"));
        this.mLastName = cursor.getString(cursor.getColumnIndex("LIB_LAST_NAME"));
        this.mStartDate = cursor.getLong(cursor.getColumnIndex("DT_BEGIN"));
        this.mEndDate = cursor.getLong(cursor.getColumnIndex("DT_END"));
        this.mLien = cursor.getString(cursor.getColumnIndex("LIB_LIEN"));
        this.mFilename = cursor.getString(cursor.getColumnIndex("LIB_FILENAME"));
    }


    public Long getId() {
        return mId;
    }

    public Long getItemId() {
        return mItemId;
    }

    public Long getOrderId() {
        return mOrderId;
    }

    public String getType() {
        return mType;
    }

    public String getLabel() { return mLabel; }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public Long getStartDate() {
        return mStartDate;
    }

    public Long getEndDate() { return mEndDate; }

    public String getLien() {
        return mLien;
    }

    public String getFilename() {
        return mFilename;
    }

    /**
     * The only setter, so a record built from SOAP can get its file name attached afterwards.
     */
    public void setFilename(String filename) {
        this.mFilename = filename;
    }
}
