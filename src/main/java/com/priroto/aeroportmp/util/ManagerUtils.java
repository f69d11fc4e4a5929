/*
 * Builds the request parameters for alerts, flight updates and flight searches, with every
 * parameter name read from a string resource. The maps are LinkedHashMaps, so a caller that
 * iterates them, such as the path-building loops in UrlUtils, sees entries in the order they were
 * put in. buildSearchFlightsParams writes the same search entries directly as one path string
 * ending in 'data'.
 */
package com.priroto.aeroportmp.util;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ManagerUtils {

    public static Map<String, String> buildAlertParams() {
        Map<String, String> params = new LinkedHashMap<>();

        // Modified
        Long modified = DateUtils.addDaysToCurrentDate(-5) / TimeUnit.SECONDS.toMillis(1);
        // The modified value is the time five days ago in whole epoch seconds; integer division by
        // 1000 drops the milliseconds, e.g. 1,234,567,890 ms gives 1234567.
        params.put(MyApp.getContext().getString(R.string.alert_param_modified), modified.toString());

        // Type
        params.put(MyApp.getContext().getString(R.string.alert_param_type), "alerte");

        return params;
    }

    /**
     * Entries come out in type, hour, period order; null arguments are stored as null values.
     */
    public static Map<String, String> buildUpdateParams(String type, String hour, String period) {
        Map<String, String> params = new LinkedHashMap<>();

        // Type
        params.put(MyApp.getContext().getString(R.string.flights_param_type), type);

        // Hour
        params.put(MyApp.getContext().getString(R.string.flights_param_hour), hour);

        // Period
        params.put(MyApp.getContext().getString(R.string.flights_param_period), period);

        return params;
    }

    // values: type, city, date
    public static Map<String, String> buildSearchParams(String... values) {
        // values needs at least three entries (type, city, date); fewer throws
        // ArrayIndexOutOfBoundsException and extra ones are ignored. The offset is always '0'.
        Map<String, String> params = new LinkedHashMap<>();

        // Type
        params.put(MyApp.getContext().getString(R.string.flights_param_type), values[0]);

        // City
        params.put(MyApp.getContext().getString(R.string.search_param_city), values[1]);

        // Date
        params.put(MyApp.getContext().getString(R.string.search_param_date), values[2]);

        // Offset
        params.put(MyApp.getContext().getString(R.string.search_param_offset), "0");

        return params;
    }

    // values: type, city, date
    public static String buildSearchFlightsParams(String... values) {
        // Gives typeName/type/cityName/city/dateName/date/offsetName/0/data, each name being its
        // resource string; values go in as given, without URL encoding.
        String params = MyApp.getContext().getString(R.string.flights_param_type) + "/" + values[0] + "/" +
                MyApp.getContext().getString(R.string.search_param_city) + "/" + values[1] + "/" +
                MyApp.getContext().getString(R.string.search_param_date) + "/" + values[2] + "/" +
                MyApp.getContext().getString(R.string.search_param_offset) + "/" + 0 + "/" + "data";

        return params;
    }
}
