package com.priroto.aeroportmp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.database.version.DbVersion1;
import com.priroto.aeroportmp.database.version.DbVersion2;
import com.priroto.aeroportmp.database.version.DbVersion3;

/**
 * Single helper shared by every table class. After close() the next getWritableDatabase() call
 * opens the database again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "aeroportmp.db";
    private static final int DATABASE_VERSION = 3;

    private static DatabaseHelper sInstance;

    public static synchronized DatabaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(MyApp.getContext());
        }
        return sInstance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the version 1 schema, then applies the later versions as an upgrade from 1 would.
     *
     * @param db database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        DbVersion1.createTables(db);
        DbVersion1.insertRows(db);
        onUpgrade(db, 1, DATABASE_VERSION);
    }

    /**
     * Version 2 adds TABLE_PROMOTION, version 3 recreates TABLE_FLIGHT.
     *
     * @param db         database
     * @param oldVersion version found on disk
     * @param newVersion version wanted
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            DbVersion2.createTables(db);
        }
        if (oldVersion < 3) {
            DbVersion3.createTables(db);
        }
    }
}
