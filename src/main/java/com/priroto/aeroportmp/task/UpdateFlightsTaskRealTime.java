/*
 * Fetches real-time arrivals or departures as JSON from a configured endpoint and converts them to
 * Flight objects. It reports the list together with the position of the first flight accepted by
 * DateUtils.isFlightHour. doInBackground sends one authenticated GET, parses the body with Gson,
 * and builds Flight objects for the direction code through getFlightsListFromResponse. Flights
 * already in FlightDb keep their subscription state and follow-up time and are stored again. A
 * Handler timeout can cancel the wait, and either completion path removes the timeout and stops
 * the task's own queue.
 */
package com.priroto.aeroportmp.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.priroto.aeroportmp.EnvironmentConfiguration;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.custom.CustomJsonObjectRequest;
import com.priroto.aeroportmp.database.FlightDb;
import com.priroto.aeroportmp.model.Flight;
import com.priroto.aeroportmp.model.flight.FlightsResponseObject;
import com.priroto.aeroportmp.model.flight.VolArrival;
import com.priroto.aeroportmp.model.flight.VolDeparture;
import com.priroto.aeroportmp.util.DateUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFlightsTaskRealTime extends AsyncTask<String, Integer, UpdateResponse>
{
    /**
     * System
     */
    private final Handler mHandler = new Handler();
    /**
     * Runs stopTask on the constructing thread's looper once the asynck_task_timeout delay passes.
     */
    private final Runnable mRunTimeout = new Runnable() {
        @Override
        public void run() {
            stopTask();
        }
    };

    /**
     * Volley
     */
    private RequestQueue mQueue;

    /**
     * Flight sens
     */
    private String mflightSens;

    /**
     * Listener associated
     */
    private OnRealTimeUpdateFlightsListener mListener;


    public UpdateFlightsTaskRealTime(String flightSens, OnRealTimeUpdateFlightsListener listener) {
        mflightSens = flightSens;
        mListener = listener;
        // A fresh queue per task, stopped in onPostExecute or onCancelled.
        mQueue = Volley.newRequestQueue(MyApp.getContext());
    }
    @Override
    protected UpdateResponse doInBackground(String... params) {
        // The delay covers the request, the parsing and the database lookups together.
        mHandler.postDelayed(mRunTimeout, MyApp.getContext().getResources().getInteger(R.integer.asynck_task_timeout));

        // The URL and the token both come from the environment type registered under "VOLS TEMPS
        // REEL". The token is passed to CustomJsonObjectRequest with the request.
        String URL = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("VOLS TEMPS REEL").get_url();
        String Token = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("VOLS TEMPS REEL").getToken();
        JSONObject jsonBody = new JSONObject();
        try {
            // The body holds a single empty "params" entry. A JSONException is only printed, and
            // the request is still sent.
            jsonBody.put("params","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestFuture<JSONObject> future=  RequestFuture.newFuture();
        // The future is both the success and the error listener, so future.get() yields the JSON
        // object or throws the request's error.
        CustomJsonObjectRequest sr = new CustomJsonObjectRequest(Request.Method.GET, URL,Token,jsonBody, future,future);
        // Each attempt waits 50000 ms. retry() rethrows, so a failed attempt is reported as the
        // error, and the task timeout posted above bounds the wait.
        sr.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Log.e("error",String.valueOf(error.getMessage()));
                throw error;
            }
        });
        mQueue.add(sr);

        JSONObject response;
        try
        {
            // Blocks this background thread. A failure returns null, which onPostExecute reports
            // as an error.
            response = future.get();
        }
        catch(Exception e)
        {
            return null;
        }

        Gson gson = new Gson();
        FlightsResponseObject flightsResult;
        try
        {
            // The JSONObject is turned back into a string so Gson can map it onto the model
            // classes.
            flightsResult = gson.fromJson(response.toString(),FlightsResponseObject.class);
        }
        catch(Exception e)
        {
            // A body Gson cannot map returns null, which onPostExecute reports as an error.
            return null;
        }
        // Starts empty so that a null parse result leads to the empty-response branch below
        // instead of reaching getFlightsListFromResponse.
        List<Flight> result = new ArrayList<>();

        if(flightsResult !=null)
            result = getFlightsListFromResponse(flightsResult);

        // An empty list counts as success, not error: the listener receives an empty list with
        // index 0.
        if(Utils.isEmpty(result)){
            return new UpdateResponse(new ArrayList<>(), 0);
        }

        // Stays 0 when no flight passes DateUtils.isFlightHour.
        int index = 0;

        boolean isIndexFound = false;

        for(Flight flight : result)
        {

            Flight flightToSave = FlightDb.getInstance().loadFlight(flight.getId());
            // Only the first passing flight sets index, through result.indexOf on that flight.
            // Later matches are ignored because isIndexFound stays true.
            if(!isIndexFound && DateUtils.isFlightHour(flight))
            {
                try
                {

                    index = result.indexOf(flight);
                    isIndexFound = true;
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // The database is queried for every flight, but only flights already stored are
            // rewritten with their saved subscription flag, their saved follow-up time and this
            // task's direction.
            if(flightToSave != null)
            {
                flight.setSubscribed(flightToSave.isSubscribed());
                flight.setSens(mflightSens);
                flight.setFollowUpTime(flightToSave.getFollowUpTime());
                FlightDb.getInstance().insert(flight);
            }
        }

        return new UpdateResponse(result, index);
    }

    @Override
    protected void onPostExecute(UpdateResponse response)
    {
        // Removing the timeout keeps a late stopTask from reporting an error after the result has
        // been delivered.
        mHandler.removeCallbacks(mRunTimeout);
        mQueue.stop();
        if(mListener == null)
            return;
        if (response == null)
        {
            mListener.onRealTimeUpdateError();
        }
        else
        {
            mListener.onRealTimeUpdateSuccess(response.getList(), response.getIndex());
        }
    }

    @Override
    protected void onCancelled()
    {
        mHandler.removeCallbacks(mRunTimeout);
        mQueue.stop();
        super.onCancelled();
    }

    private void stopTask()
    {
        // Interrupts the blocked future.get() and reports the error at once. onCancelled then
        // removes the timeout and stops the queue.
        cancel(true);
        if(mListener != null)
            mListener.onRealTimeUpdateError();
    }

    /**
     * Builds Flight objects for the task's direction: "A" reads the arrivals block, "D" reads the
     * departures block, and any other code returns an empty list. Each date-time string is split
     * at "T". A date part such as YYYY-MM-DD becomes YYYYMMDD, and a time part such as hh:mm:ss
     * becomes hhmm, dropping the seconds. Arrivals get a landing time of 0 and their origin from
     * getProvenance. Departures get a null landing time and their destination in the same slot. A
     * "Terminal " prefix is removed, and every flight starts unsubscribed.
     */
    private List<Flight> getFlightsListFromResponse(FlightsResponseObject flightsResponseObject)
    {
        List<Flight> result = new ArrayList<>();

        // equals is called on mflightSens, so the direction passed to the constructor must not be
        // null.
        if(mflightSens.equals("A"))
        {
            for(VolArrival flight : flightsResponseObject.getFlightsResponseObject().getArrivals().getVol())
            {
                String id = flight.getId();
                String[] flightDateArr = flight.getDateHeureArrivee().substring(0,flight.getDateHeureArrivee().indexOf("T")).split("-");
                String flightDate = flightDateArr[0] + flightDateArr[1] + flightDateArr[2];
                String[] arrivalTimeArr = flight.getDateHeureArrivee().substring(flight.getDateHeureArrivee().indexOf("T") + 1).split(":");
                String arrivalTime = arrivalTimeArr[0] + arrivalTimeArr[1];
                Long landingTime = (long) 0;
                String cieIata = flight.getCompagnieIATA();
                String flightNum = flight.getNumVol();
                String flightCompanyLabel = flight.getCompagnieNomCommercial();
                String from = flight.getProvenance();
                String statutVolFR = flight.getStatutVolFR();
                String statutVolEN = flight.getStatutVolEN();
                String terminal = flight.getTerminal().replace("Terminal ","");

                result.add(new Flight(id,flightDate,arrivalTime,landingTime,cieIata,flightNum,flightCompanyLabel,from,statutVolFR,statutVolEN,terminal,"A",false));
            }
        }else if(mflightSens.equals("D"))
        {
            for(VolDeparture flight : flightsResponseObject.getFlightsResponseObject().getDepartures().getVol())
            {
                String id = flight.getId();
                String[] flightDateArr = flight.getDateHeureDepart().substring(0,flight.getDateHeureDepart().indexOf("T")).split("-");
                String flightDate = flightDateArr[0] + flightDateArr[1] + flightDateArr[2];
                String[] arrivalTimeArr = flight.getDateHeureDepart().substring(flight.getDateHeureDepart().indexOf("T") + 1).split(":");
                String arrivalTime = arrivalTimeArr[0] + arrivalTimeArr[1];
                String cieIata = flight.getCompagnieIATA();
                String flightNum = flight.getNumVol();
                String flightCompanyLabel = flight.getCompagnieNomCommercial();
                String from = flight.getDestination();
                String statutVolFR = flight.getStatutVolFR();
                String statutVolEN = flight.getStatutVolEN();
                String terminal = flight.getTerminal().replace("Terminal ","");

                result.add(new Flight(id,flightDate,arrivalTime,null,cieIata,flightNum,flightCompanyLabel,from,statutVolFR,statutVolEN,terminal,"D",false));
            }
        }

        return result;
    }

    public interface OnRealTimeUpdateFlightsListener
    {
        /**
         * Called on task success
         * @param list
         */
        void onRealTimeUpdateSuccess(List<Flight> list, int index);

        /**
         * Called on task error
         */
        void onRealTimeUpdateError();
    }

}
