package com.priroto.aeroportmp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priroto.aeroportmp.model.Flight;
import com.priroto.aeroportmp.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * TABLE_FLIGHT. DH_FLIGHT and DH_FOLLOW_UP are TEXT columns holding epoch milliseconds, so they
 * are cast to integers wherever they are compared or sorted.
 */
public class FlightDb {

    private static final String TABLE = "TABLE_FLIGHT";

    /**
     * Followed flights whose date is before the time given as second argument.
     */
    private static final String WHERE_PURGE =
            "BOOL_SUIVI = ? AND CAST(DH_FLIGHT AS INTEGER) < CAST(? AS INTEGER)";

    private static FlightDb sInstance;

    public static synchronized FlightDb getInstance() {
        if (sInstance == null) {
            sInstance = new FlightDb();
        }
        return sInstance;
    }

    private FlightDb() {
    }

    /**
     * Inserts the flight, or replaces the stored row with the same id.
     *
     * @param flight flight
     */
    public void insert(Flight flight) {
        ContentValues values = new ContentValues();
        values.put("ID_FLIGHT", flight.getId());
        // A flight read back from the database has no date text, so its stored date is kept.
        values.put("DH_FLIGHT", flight.getBigDate() != null ? flight.getBigDate() : DateUtils.buildDateForDB(flight));
        values.put("DH_FOLLOW_UP", flight.getFollowUpTime());
        values.put("LIB_COMPANY_CODE", flight.getCompanyCode());
        values.put("LIB_FLIGHT_CODE", flight.getFlightCode());
        values.put("LIB_COMPANY_NAME", flight.getCompanyName());
        values.put("LIB_AIRPORT_NAME", flight.getAirportName());
        values.put("LIB_COMMENTS_FR", flight.getObservation());
        values.put("LIB_COMMENTS_EN", flight.getCommentsEn());
        values.put("LIB_HALL", flight.getHall());
        values.put("LIB_SENS", flight.getSens());
        values.put("BOOL_SUIVI", flight.isSubscribed() ? 1 : 0);
        getDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @param id flight id
     * @return the stored flight, or null when there is none
     */
    public Flight loadFlight(String id) {
        List<Flight> flights = load("ID_FLIGHT = ?", new String[]{id}, null);
        return flights.isEmpty() ? null : flights.get(0);
    }

    public void delete(String id) {
        getDatabase().delete(TABLE, "ID_FLIGHT = ?", new String[]{id});
    }

    /**
     * @return the followed flights, by flight date
     */
    public List<Flight> loadSubscribedFlights() {
        return load("BOOL_SUIVI = ?", new String[]{"1"}, "CAST(DH_FLIGHT AS INTEGER)");
    }

    /**
     * Deletes the followed flights whose date has passed, those getSubscribedFlightsListForPurge
     * returns.
     */
    public void purgeSubscribedFlights() {
        getDatabase().delete(TABLE, WHERE_PURGE, purgeArgs());
    }

    /**
     * @return the followed flights whose date has passed, by flight date
     */
    public List<Flight> getSubscribedFlightsListForPurge() {
        return load(WHERE_PURGE, purgeArgs(), "CAST(DH_FLIGHT AS INTEGER)");
    }

    public void clean() {
        getDatabase().delete(TABLE, null, null);
    }

    private String[] purgeArgs() {
        return new String[]{"1", String.valueOf(System.currentTimeMillis())};
    }

    private List<Flight> load(String selection, String[] selectionArgs, String orderBy) {
        List<Flight> flights = new ArrayList<>();
        Cursor cursor = getDatabase().query(TABLE, null, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                flights.add(new Flight(cursor));
            }
        } finally {
            cursor.close();
        }
        return flights;
    }

    private SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }
}
