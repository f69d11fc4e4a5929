/*
 * Builds web service and page URLs from the base URL of the environment currently selected in
 * EnvironmentConfiguration under one of three type names: "VOLS TEMPS REEL" for flight updates,
 * "AMP STORE" for the base, dashboard and wallet URLs, and "AMP VITRINE" for the rest. Path pieces
 * come from string resources through the application context, and optional parameter maps are
 * appended as key/value path segments in the map's iteration order. Each build looks the
 * environment up again, so changing the selection affects the next URL built.
 */
package com.priroto.aeroportmp.util;

import android.util.Log;

import com.priroto.aeroportmp.EnvironmentConfiguration;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.manager.SoapManager;

import java.util.Map;

public class UrlUtils {

    /**
     * Produces base/apiSuffix/given/sub and then /key/value per entry, so params {type=A, hour=10}
     * add /type/A/hour/10. Values are not URL-encoded, and a null value is written as the text
     * 'null'.
     */
    public static String buildUpdateFlightsUrl(int given,int sub, Map<String, String> params) {
        String baseUrl = String.format(
                "%s/%s/%s/%s",
                EnvironmentConfiguration.getInstance().getSelectedEnvironementType("VOLS TEMPS REEL").get_url(), MyApp.getContext().getString(R.string.url_suffix_api),
                MyApp.getContext().getString(given),
                MyApp.getContext().getString(sub)
        );
        Log.d("TEST_ENV","UrlUtils buildFullWsUrl VOLS_TEMPS_REEL: "+ baseUrl);
        if (params != null) {
            for (String key : params.keySet()) {
                baseUrl = String.format("%s/%s/%s", baseUrl, key, params.get(key));
            }
        }
        Log.d("TEST_ENV","UrlUtils buildFullWsUrl VOLS_TEMPS_REEL with params: "+ baseUrl);
        return baseUrl;
    }

    /**
     * Same layout as buildUpdateFlightsUrl, but on the "AMP VITRINE" environment.
     */
    public static String buildFullWsUrl(int given,int sub,Map<String, String> params) {
        String baseUrl = String.format(
                "%s/%s/%s/%s",
                EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").get_url(), MyApp.getContext().getString(R.string.url_suffix_api),
                MyApp.getContext().getString(given),
                MyApp.getContext().getString(sub)
        );
        Log.d("TEST_ENV","UrlUtils buildFullWsUrl AMP_VITRINE: "+ baseUrl);
        if (params != null) {
            for (String key : params.keySet()) {
                baseUrl = String.format("%s/%s/%s", baseUrl, key, params.get(key));
            }
        }
        Log.d("TEST_ENV","UrlUtils buildFullWsUrl AMP_VITRINE with params: "+ baseUrl);
        return baseUrl;
    }

    /**
     * No parameter segments; the logged text and the returned value are formatted separately from
     * the same lookups.
     */
    public static String buildFullWsUrl(int given, int sub){
        Log.d("TEST_ENV","UrlUtils buildFullWsUrl AMP_VITRINE with params: "+ String.format(
                "%s/%s/%s/%s",
                EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").get_url(), MyApp.getContext().getString(R.string.url_suffix_api),
                MyApp.getContext().getString(given),
                MyApp.getContext().getString(sub)
        ));
        return String.format(
                "%s/%s/%s/%s",
                EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").get_url(), MyApp.getContext().getString(R.string.url_suffix_api),
                MyApp.getContext().getString(given),
                MyApp.getContext().getString(sub)
        );
    }

    /**
     * end is appended straight after the base URL with no separator, so it must start with '/'
     * when one is needed.
     */
    public static String buildFullUrl(String end) {
        Log.d("TEST_ENV","UrlUtils buildFullWsUrl AMP_STORE with params: "+ String.format("%s%s", EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").get_url(),end));
        return String.format("%s%s", EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").get_url(), end);
    }

    /**
     * Resolves the string resource id to the path suffix before building.
     */
    public static String buildFullUrl(int end){
        return buildFullUrl(MyApp.getContext().getString(end));
    }

    /**
     * Returns the "AMP STORE" base URL unchanged; the dashboard and wallet URLs are built on it.
     */
    public static String buildBaseUrl() {
        Log.d("TEST_ENV","buildBaseUrl AMP_STORE: "+ EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP STORE").get_url());
        return EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP STORE").get_url();
    }

    /**
     * The session token from SoapManager sits as a path segment between the two dashboard
     * suffixes: base/begin/token/end.
     */
    public static String buildDashboardUrl() {
        String url = String.format(
                "%s/%s/%s/%s",
                buildBaseUrl(),
                MyApp.getContext().getString(R.string.url_suffix_dashboard_begin),
                SoapManager.getInstance().getToken(),
                MyApp.getContext().getString(R.string.url_suffix_dashboard_end)
        );
        // The URL carries the session token, so it is not logged
        Log.d("TEST_ENV","buildDashboardUrl built");
        return url;
    }

    /**
     * The base URL follows the wallet passes resource with no separator, giving walletUrl +
     * baseUrl + /param/passId.
     */
    public static String buildWalletPassUrl(String passId){
        String url = String.format("%s%s/%s/%s",
                MyApp.getContext().getString(R.string.wallet_passes_url),
                buildBaseUrl(),
                MyApp.getContext().getString(R.string.wallet_passes_param),
                passId
        );
        Log.d("TEST_ENV","buildWalletPassUrl: "+url);
        return url;
    }


    /**
     * The JSON text is appended raw after the service path, without encoding.
     */
    public static String buildAeroportServicesUrl(String json){
        String url = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").get_url() + MyApp.getContext().getResources().getString(R.string.url_service_aeroport) + json;
        Log.d("TEST_ENV", "buildAeroportServicesUrl: "+url);
        return url;
    }

    /**
     * Same construction as buildAeroportServicesUrl, with the parking path instead of the service
     * path.
     */
    public static String buildAeroportParkingUrl(String json) {
        String url = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").get_url() + MyApp.getContext().getResources().getString(R.string.url_parking_aeroport) + json;
        Log.d("TEST_ENV",  "buildAeroportParkingUrl: "+ url);
        return url;
    }

    public static String buildSimpleUrl(String url){
        return url;
    }
}
