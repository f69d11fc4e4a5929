/*
 * Converts between epoch milliseconds, Date objects and the string date formats used for flight
 * data, display text and request parameters. Display formats turn each colon into 'H' (14:30 shows
 * as 14H30). The parsers return -1 or null on bad input instead of throwing, and isFlightHour
 * compares a flight's stored date and time with the current time. Each formatting or parsing call
 * builds its own SimpleDateFormat in the default locale and time zone.
 */
package com.priroto.aeroportmp.util;

import android.annotation.SuppressLint;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.model.AbstractFlight;
import com.priroto.aeroportmp.model.Flight;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    public static String convertLongToDate(long date, boolean withHour, boolean withAccent) {
        String stringDate;
        if (withHour) {
            stringDate = new SimpleDateFormat("dd/MM/yyyy " + (withAccent ? "à " : "") + "HH:mm").format(date);
        } else {
            stringDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
        }
        // Every colon becomes 'H', so with both flags a time of 14:30 ends the text as 'à 14H30'.
        return stringDate.replaceAll(":", "H");
    }

    public static Boolean isFlightHour(Flight flight){
        // Slashes leave the date and 'H' leaves the time (14H30 gives 1430); parsing only works as
        // intended when what remains reads yyyyMMddHHmm.
        String updateTime = flight.getDate().replaceAll("/","") + "" + flight.getTime().replace("H","");
        try {
            Date vDateHeure = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).parse(updateTime);
            Date vDateActuelle = new Date();
            return vDateHeure.after(vDateActuelle);

        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable date or time counts as still to come.
            return true;
        }
    }

    public static String convertLongToDate(long value, boolean withHour){
        return convertLongToDate(value, withHour, false);
    }

    public static String convertLongToDate(long date){
        return convertLongToDate(date, false, false);
    }

    public static String convertDateToHour(Date date){
        return new SimpleDateFormat("HH:mm").format(date).replaceAll(":","H");
    }

    public static String convertDateToShortDate(Date date){
        return new SimpleDateFormat("dd/MM").format(date);
    }

    public static String convertLongToDateSearch(long date) {
        return new SimpleDateFormat("yyMMdd").format(date);
    }

    public static String convertLongToHourRequest(long date) {
        return new SimpleDateFormat("HHmm").format(date);
    }

    private static String buildDateAsString(int day, int month, int year) {
        // Day and month are not zero-padded, so day 3 and month 7 give '3/7/' before the year; the
        // dd and MM fields still parse single digits before a separator.
        return String.format("%s/%s/%s", day, month, year);
    }

    /**
     * Returns the epoch millis of local midnight for that day, or -1 when parsing fails; the
     * parser is lenient by default, so out-of-range days or months roll over instead of failing.
     */
    public static long convertInputsToLong(int day, int month, int year) {
        long result = -1;

        try {
            SimpleDateFormat from = new SimpleDateFormat("dd/MM/yyyy");
            Date date = from.parse(buildDateAsString(day, month, year));
            result = date.getTime();
        } catch (ParseException e) {
            // Invalid input, -1 is returned
        }

        return result;
    }

    /**
     * Parses 'yyyy-MM-dd HH:mm:ss' text to epoch millis; null, empty or malformed input gives -1.
     */
    public static long buildDateFromSoap(String value) {
        long result = -1;
        if (Utils.isEmpty(value)) return result;

        try {
            SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = from.parse(value);
            result = date.getTime();
        } catch (ParseException e) {
            // Then value is badly formated, just ignore it
        }

        return result;
    }


    /**
     * Unlike the one-argument overload, this expects day-month-year text joined to the time with a
     * space and returns a Date, or null on bad input.
     */
    public static Date buildDateFromSoap(String date, String Heure) {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date myDate = null;
        try {
            myDate = dateFormat.parse(date + " " + Heure);
        } catch (ParseException e) {
            // Then value is badly formated, just ignore it
        }
        return myDate;
    }

    public static Date buildDateFromDB(String date, String Heure) {
        // The date and time strings are joined with a space and must read yyyyMMdd and HHmm;
        // anything else gives null.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmm");
        Date myDate = null;
        try {
            myDate = dateFormat.parse(date + " " + Heure);
        } catch (ParseException e) {
            // Then value is badly formated, just ignore it
        }
        return myDate;
    }

    public static <T extends AbstractFlight> long buildDateForDB(T flight) {
        long result = -1;
        if (flight == null || Utils.isEmpty(flight.getDate()) || Utils.isEmpty(flight.getTime()))
            return result;

        try {
            // The date and time are combined through the format_spaced resource and must then
            // match 'yyyyMMdd HHmm', otherwise -1 is returned.
            String value = MyApp.getContext().getString(R.string.format_spaced, flight.getDate(), flight.getTime());
            SimpleDateFormat from = new SimpleDateFormat("yyyyMMdd HHmm");
            Date date = from.parse(value);
            result = date.getTime();
        } catch (ParseException e) {
            // Then value is badly formated, just ignore it
        }

        return result;
    }

    /**
     * Adds calendar days rather than multiples of 24 hours, so across a daylight-saving change the
     * local time of day is kept; negative values go back in time.
     */
    static Long addDaysToCurrentDate(int days) {
        Calendar cal = new GregorianCalendar(); // creates calendar
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.DAY_OF_YEAR, days);
        return cal.getTime().getTime();
    }

    /**
     * Reads two characters of day, two of month after one separator and the rest as year, so
     * 'dd/MM/yyyy' becomes 'yyyyMMdd'; a string shorter than six characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String correctDate(String value){
        String jour = value.substring(0,2);
        String mois = value.substring(3,5);
        String annee = value.substring(6);
        return annee+mois+jour;
    }
}
