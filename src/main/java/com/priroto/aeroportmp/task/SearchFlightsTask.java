/*
 * Runs a flight search in the background and passes the result list to a listener. doInBackground
 * builds one of two URLs from the selected "AMP VITRINE" environment name and the caller's params,
 * then blocks on a Volley future. It hands the raw text and the mode to getFlightSearchRequest,
 * which picks the matching response model. A non-null listener gets one call from onPostExecute,
 * where null means failure, and a cancelled task calls nothing.
 */
package com.priroto.aeroportmp.task;

import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.priroto.aeroportmp.EnvironmentConfiguration;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.manager.SimpleRequest;
import com.priroto.aeroportmp.model.FlightSearch;
import com.priroto.aeroportmp.model.FlightsSearchResult;
import com.priroto.aeroportmp.model.flight_search.FlightsSearch;
import com.priroto.aeroportmp.model.flight_search.FlightsSearchResponseObject;
import com.priroto.aeroportmp.util.ManagerUtils;
import com.priroto.aeroportmp.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFlightsTask extends AsyncTask<String, Integer, List<FlightSearch>> {

    private OnSearchManagerListener mListener;
    private RequestQueue mQueue;

    public SearchFlightsTask(OnSearchManagerListener listener) {
        mListener = listener;
        mQueue = Volley.newRequestQueue(MyApp.getContext());
    }

    @Override
    protected List<FlightSearch> doInBackground(String... params) {
        String mode = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").getName();

        // The String varargs are passed whole to ManagerUtils, so their meaning and order are set
        // there. The two modes use different parameter builders.
        String url = (mode.equals("Recette") || mode.equals("Production")) ?
                EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").get_url()
                        + MyApp.getContext().getResources().getString(R.string.url_suffix_search_recette_2)
                        + ManagerUtils.buildSearchFlightsParams(params) :
                UrlUtils.buildFullWsUrl(R.string.url_suffix_get,
                        R.string.url_suffix_search, ManagerUtils.buildSearchParams(params));
        RequestFuture<String> future = RequestFuture.newFuture();
        SimpleRequest request = new SimpleRequest(Request.Method.GET, url, future, future);
        mQueue.add(request);
        String responseString;
        try {
            responseString = future.get();
        } catch (Exception e) {
            // null reaches the listener as a failed search.
            return null;
        }
        return getFlightSearchRequest(responseString, mode);
    }

    @Override
    protected void onPostExecute(List<FlightSearch> flights) {
        mQueue.stop();
        if (mListener != null) {
            mListener.onSearchComplete(flights);
        }
    }

    /**
     * Returns null when the reply is missing or reports no success, an empty list when Gson cannot
     * parse it, and otherwise the parsed flights. The mode test must match the one used for the
     * URL, since each endpoint returns a different JSON shape.
     */
    private List<FlightSearch> getFlightSearchRequest(String responseString, String mode) {
        Gson gson = new Gson();

        List<FlightSearch> mlist = new ArrayList<>();
        if (mode.equals("Recette") || mode.equals("Production")) {
            FlightsSearchResponseObject reponse;
            try {
                reponse = gson.fromJson(responseString, FlightsSearchResponseObject.class);
            } catch (Exception ignore) {
                return new ArrayList<>();
            }
            if (reponse == null || !reponse.isSuccess()) {
                return null;
            }

            // Each Recette/Production result becomes a FlightSearch, and response order is kept.
            for (FlightsSearch search : reponse.getSearch().getResult()) {
                // The second field is a single space. The next value is the first character of the
                // flight number, or "" for an empty number.
                FlightSearch flightSearch = new FlightSearch(search.getAeroportCode(), " ", search.getDate(),
                        search.getHeure(), search.getNumVol().substring(0, Math.min(1, search.getNumVol().length())), search.getNumVol(),
                        search.getCompagnie(), search.getAeroport(), search.getTerminal());
                mlist.add(flightSearch);
            }
        } else {
            FlightsSearchResult response;
            try {
                response = gson.fromJson(responseString, FlightsSearchResult.class);
            } catch (Exception ignore) {
                return new ArrayList<>();
            }
            if (response == null || !response.isSuccess()) {
                return null;
            }

            // In the other mode the model already holds FlightSearch items and is returned as it
            // is. A missing search block gives an empty list, while an unsuccessful reply gives
            // null.
            if (response.getSearch() != null) {
                return response.getSearch().getResult();
            } else {
                return new ArrayList<>();
            }
        }

        return mlist;
    }

    @Override
    protected void onCancelled() {
        // Stopping the queue is the only cleanup on cancel, and the listener is not told.
        mQueue.stop();
    }

    public interface OnSearchManagerListener {
        public void onSearchComplete(List<FlightSearch> flights);
    }
}
