/*
 * Refreshes the flight list for one direction. It fetches two days of flights from a web service
 * using Volley and Gson, merges them, and reports the merged list plus a split index to a
 * listener. doInBackground blocks on two sequential RequestFutures on the task's own queue, while
 * a timeout posted to a Handler can cancel the task. Afterwards, onPostExecute or onCancelled
 * removes the pending timeout and stops the queue.
 */
package com.priroto.aeroportmp.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.database.FlightDb;
import com.priroto.aeroportmp.manager.SimpleRequest;
import com.priroto.aeroportmp.model.Flight;
import com.priroto.aeroportmp.model.FlightsResult;
import com.priroto.aeroportmp.util.DateUtils;
import com.priroto.aeroportmp.util.ManagerUtils;
import com.priroto.aeroportmp.util.UrlUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.Collections;
import java.util.List;

public class UpdateFlightsTask extends AsyncTask<String, Integer, UpdateResponse>
{
	/**
	 * System
	 */
	private final Handler mHandler = new Handler();
    /**
     * Posted to the looper of the thread that constructed the task; runs stopTask when it fires.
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
    private OnUpdateFlightsListener mListener;

    public interface OnUpdateFlightsListener
    {
        /**
         * Called on task success
         * @param list
         */
        void onUpdateSuccess(List<Flight> list, int index);

        /**
         * Called on task error
         */
        void onUpdateError();
    }

    /**
     * Constructor
     * @param flightSens
     * @param listener
     */
    public UpdateFlightsTask(String flightSens, OnUpdateFlightsListener listener)
    {
        mflightSens = flightSens;
        mListener = listener;
        // Each task owns a fresh request queue, which is stopped after the task finishes or is
        // cancelled.
        mQueue = Volley.newRequestQueue(MyApp.getContext());
    }

    @Override
    protected UpdateResponse doInBackground(String... params)
    {
        // One delay covers both requests and the database work together, not each request
        // separately.
        mHandler.postDelayed(mRunTimeout, MyApp.getContext().getResources().getInteger(R.integer.asynck_task_timeout));

        //Calls the flights webservices
        String URL = UrlUtils.buildUpdateFlightsUrl(R.string.url_suffix_get, R.string.url_suffix_flights, ManagerUtils.buildUpdateParams(mflightSens,DateUtils.convertLongToHourRequest(System.currentTimeMillis()),"0"));
        RequestFuture<String> future = RequestFuture.newFuture();
        // The future acts as both the success and the error listener, so future.get() either
        // returns the body or throws the request's error.
        SimpleRequest sr = new SimpleRequest(Request.Method.GET, URL, future, future);
        mQueue.add(sr);

        String response;
        try
        {
            // future.get() has no limit of its own. The posted timeout ends a hung wait through
            // cancel(true), which interrupts this thread. A cancelled task gets onCancelled
            // instead of onPostExecute; a failed request returns null, reported as an error.
            response = future.get();
        }
        catch(Exception e)
        {
            Log.e("TESTEST", "UpdateFlightsTask: " + e.getMessage());
            return null;
        }

        Gson gson = new Gson();
        FlightsResult flightsResult;
        try
        {
            flightsResult = gson.fromJson(response, FlightsResult.class);
        }
        catch(Exception e)
        {
            // An unparsable body, like a false success flag, returns null, which onPostExecute
            // reports as an error.
            return null;
        }

        if(!flightsResult.isSuccess())
        {
            return null;
        }

        //We add the first day results
        List<Flight> result = flightsResult.getFlights().getResult();
        // The first-day list is reversed in place before the second day is appended, so only the
        // first-day part changes order.
        Collections.reverse(result);

        //Then we call for the second day flights
        URL = UrlUtils.buildUpdateFlightsUrl(R.string.url_suffix_get, R.string.url_suffix_flights, ManagerUtils.buildUpdateParams(mflightSens, DateUtils.convertLongToHourRequest(System.currentTimeMillis()), "1"));
        future = RequestFuture.newFuture();
        sr = new SimpleRequest(Request.Method.GET, URL, future, future);
        mQueue.add(sr);

        try
        {
            response = future.get();
        }
        catch(Exception e)
        {
            return null;
        }

        // index is taken as the first-day count before the second-day flights are appended.
        int index = result.size();

        FlightsResult flightsResult2;
        try
        {
            flightsResult2 = gson.fromJson(response, FlightsResult.class);
        }
        catch(Exception e)
        {
            return null;
        }

        if(!flightsResult2.isSuccess())
        {
            return null;
        }

        //We add the second day results
        if(!Utils.isEmpty(flightsResult2.getFlights().getResult()))
            index++;

        result.addAll(flightsResult2.getFlights().getResult());

        //We keep the subscription state and time of already stored flights
        for(Flight flight : result)
        {
            Flight flightToSave = FlightDb.getInstance().loadFlight(flight.getId());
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
        // Removing the timeout first keeps it from firing after a normal finish and adding an
        // error on top of the result.
        mHandler.removeCallbacks(mRunTimeout);
        mQueue.stop();
        if(mListener == null)
            return;
        if (response == null)
        {
            mListener.onUpdateError();
        }
        else
        {
            mListener.onUpdateSuccess(response.getList(), response.getIndex());
        }
    }

    @Override
    protected void onCancelled()
    {
        // Runs after cancel(true), including when the timeout fires. It releases the same
        // resources as onPostExecute but sends no callback itself; the timeout path reports
        // through stopTask.
        mHandler.removeCallbacks(mRunTimeout);
        mQueue.stop();
        super.onCancelled();
    }

    private void stopTask()
    {
        // cancel(true) interrupts the thread blocked in future.get(). The error is reported
        // immediately on the Handler's thread, without waiting for the background work to end.
        cancel(true);
        if(mListener != null)
            mListener.onUpdateError();
    }
}
