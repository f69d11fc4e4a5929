package com.priroto.aeroportmp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.priroto.aeroportmp.model.Alert;

/**
 * TABLE_ALERT. The latest alert is the one with the highest ID_ALERT.
 */
public class AlertDb {

    private static final String TABLE = "TABLE_ALERT";

    private static AlertDb sInstance;

    public static synchronized AlertDb getInstance() {
        if (sInstance == null) {
            sInstance = new AlertDb();
        }
        return sInstance;
    }

    private AlertDb() {
    }

    /**
     * Keeps the alert's id when it has one, otherwise the database assigns the next one. Throws
     * when the row cannot be stored.
     *
     * @param alert alert
     */
    public void insert(Alert alert) {
        ContentValues values = new ContentValues();
        if (alert.getId() != null) {
            values.put("ID_ALERT", alert.getId());
        }
        values.put("LIB_TITLE", alert.getObjectName());
        values.put("LIB_COMMENT", alert.getBody());
        values.put("DH_END", alert.getEndDate());
        values.put("LIB_LINK", alert.getLink());
        getDatabase().insertOrThrow(TABLE, null, values);
    }

    /**
     * @return the alert with the highest id, or null when there is none
     */
    public Alert loadLast() {
        Cursor cursor = getDatabase().query(TABLE, null, null, null, null, null, "ID_ALERT DESC", "1");
        try {
            return cursor.moveToFirst() ? new Alert(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public int loadAlertCount() {
        return (int) DatabaseUtils.queryNumEntries(getDatabase(), TABLE);
    }

    public void clean() {
        getDatabase().delete(TABLE, null, null);
    }

    private SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }
}
