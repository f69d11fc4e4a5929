/*
 * Rebuilds the flight table by dropping it and creating it again with the same columns as the
 * first schema, so every stored flight row is lost.
 */
package com.priroto.aeroportmp.database.version;

import android.database.sqlite.SQLiteDatabase;

public class DbVersion3 {

    /**
     * Update database's table
     *
     * @param db database
     */
    public static void createTables(SQLiteDatabase db) {
        // IF EXISTS keeps the drop from failing when the table is absent; the drop must run before
        // the create, which has no IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS TABLE_FLIGHT");
        db.execSQL("CREATE TABLE TABLE_FLIGHT(" +
                "ID_FLIGHT TEXT PRIMARY KEY NOT NULL," +
                "DH_FLIGHT TEXT NOT NULL," +
                "DH_FOLLOW_UP TEXT NOT NULL," +
                "LIB_COMPANY_CODE TEXT NOT NULL," +
                "LIB_FLIGHT_CODE TEXT NOT NULL," +
                "LIB_COMPANY_NAME TEXT NOT NULL," +
                "LIB_AIRPORT_NAME TEXT NOT NULL," +
                "LIB_COMMENTS_FR TEXT," +
                "LIB_COMMENTS_EN TEXT," +
                "LIB_HALL TEXT NOT NULL," +
                "LIB_SENS TEXT NOT NULL," +
                "BOOL_SUIVI INTEGER NOT NULL" +
                ")");
    }
}
