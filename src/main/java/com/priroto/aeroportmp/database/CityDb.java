package com.priroto.aeroportmp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priroto.aeroportmp.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * TABLE_CITY. ID_CITY is assigned by the database.
 */
public class CityDb {

    private static final String TABLE = "TABLE_CITY";

    private static CityDb sInstance;

    public static synchronized CityDb getInstance() {
        if (sInstance == null) {
            sInstance = new CityDb();
        }
        return sInstance;
    }

    private CityDb() {
    }

    /**
     * Throws when the row cannot be stored, for example when a field is null.
     *
     * @param city city
     */
    public void insert(City city) {
        ContentValues values = new ContentValues();
        values.put("LIB_AIRPORT_NAME", city.getAirportName());
        values.put("LIB_AIRPORT_CODE", city.getAirportCode());
        getDatabase().insertOrThrow(TABLE, null, values);
    }

    /**
     * @return every city, in the order they were inserted
     */
    public List<City> loadData() {
        List<City> cities = new ArrayList<>();
        Cursor cursor = getDatabase().query(TABLE, null, null, null, null, null, "ID_CITY");
        try {
            while (cursor.moveToNext()) {
                cities.add(new City(cursor));
            }
        } finally {
            cursor.close();
        }
        return cities;
    }

    public void clean() {
        getDatabase().delete(TABLE, null, null);
    }

    private SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }
}
