/*
 * Adds a promotion table to an existing database with a single CREATE TABLE statement and leaves
 * every other table untouched.
 */
package com.priroto.aeroportmp.database.version;

import android.database.sqlite.SQLiteDatabase;

public class DbVersion2 {

    /**
     * Create database's table
     *
     * @param db database
     */
    public static void createTables(SQLiteDatabase db) {
        // DH_BEGIN and DH_END are INTEGER here, unlike the TEXT date columns of the first schema,
        // so comparisons on them are numeric.
        db.execSQL("CREATE TABLE TABLE_PROMOTION(" +
                "ID_PROMOTION INTEGER PRIMARY KEY," +
                "DH_BEGIN INTEGER NOT NULL," +
                "DH_END INTEGER NOT NULL," +
                "LIB_TITLE TEXT NOT NULL," +
                "LIB_TEXT TEXT NOT NULL," +
                "LIB_IMAGE_LINK TEXT NOT NULL" +
                ")");
    }
}
