/*
 * Creates the four tables of the first database schema (titles, flights, cities, alerts) on the
 * given SQLite database, with one CREATE TABLE statement per table. None of the statements uses IF
 * NOT EXISTS, so running createTables on a database that already holds one of these tables makes
 * execSQL throw an SQLException.
 */
package com.priroto.aeroportmp.database.version;

import android.database.sqlite.SQLiteDatabase;

public class DbVersion1 {

    /**
     * Create database's table
     *
     * @param db database
     */
    public static void createTables(SQLiteDatabase db) {
        // ID_TITRE is INTEGER PRIMARY KEY without AUTOINCREMENT, so in SQLite it is an alias of
        // the rowid and an insert without it takes a new rowid; LIB_FILENAME is the only column
        // here that may be null.
        db.execSQL("CREATE TABLE TABLE_TITRE(" +
                "ID_TITRE INTEGER PRIMARY KEY," +
                "ID_ITEM TEXT NOT NULL," +
                "ID_ORDER TEXT NOT NULL," +
                "LIB_TYPE TEXT NOT NULL," +
                "LIB_TITRE TEXT NOT NULL," +
                "LIB_FIRST_NAME TEXT NOT NULL," +
                "LIB_LAST_NAME TEXT NOT NULL," +
                "DT_BEGIN TEXT NOT NULL," +
                "DT_END TEXT NOT NULL," +
                "LIB_LIEN TEXT NOT NULL," +
                "LIB_FILENAME TEXT" +
                ")");

        // The flight key is a caller-supplied TEXT value, not a generated one, and BOOL_SUIVI is
        // an INTEGER because SQLite has no boolean type; only the two comment columns may be null.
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

        // AUTOINCREMENT makes SQLite track the highest ID used so far, so a deleted city's ID is
        // never handed out again.
        db.execSQL("CREATE TABLE TABLE_CITY(" +
                "ID_CITY INTEGER PRIMARY KEY AUTOINCREMENT," +
                "LIB_AIRPORT_NAME TEXT NOT NULL," +
                "LIB_AIRPORT_CODE TEXT NOT NULL" +
                ")");

        db.execSQL("CREATE TABLE TABLE_ALERT(" +
                "ID_ALERT INTEGER PRIMARY KEY AUTOINCREMENT," +
                "LIB_TITLE TEXT NOT NULL," +
                "LIB_COMMENT TEXT NOT NULL," +
                "DH_END TEXT NOT NULL," +
                "LIB_LINK TEXT NOT NULL" +
                ")");
    }

    /**
     * Populate database's tables
     *
     * @param db database
     */
    public static void insertRows(SQLiteDatabase db) {

    }
}
