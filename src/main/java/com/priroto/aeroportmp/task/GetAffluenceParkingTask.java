/*
 * Fetches the data of the "AFFLUENCE PARKING" environment with a token-bearing JSON POST and hands
 * the list of AffluenceParking entries to a listener on the main thread. doInBackground blocks on
 * a Volley future and maps the reply to a ResponseParking, which wraps the list one level deep.
 * onPostExecute turns a null result into the error callback and unwraps anything else for the
 * success callback. The queue built in the constructor is stopped when the task ends or is
 * cancelled.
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
import com.google.gson.reflect.TypeToken;
import com.priroto.aeroportmp.EnvironmentConfiguration;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.custom.CustomJsonObjectRequest;
import com.priroto.aeroportmp.model.AffluenceParking;
import com.priroto.aeroportmp.model.AffluenceParkingResponse;
import com.priroto.aeroportmp.model.ResponseParking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAffluenceParkingTask extends AsyncTask<String, Integer, ResponseParking> {

    private final Handler mHandler = new Handler();


    private GetAffluenceParkingListener mListener;
    private RequestQueue mQueue;


    public GetAffluenceParkingTask(GetAffluenceParkingListener listener) {
        mListener = listener;
        mQueue = Volley.newRequestQueue(MyApp.getContext());
    }

    @Override
    protected ResponseParking doInBackground(String... params) {

        String url = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AFFLUENCE PARKING").get_url();
        String token = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AFFLUENCE PARKING").getToken();

        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // The body is always {"params":""}. If put fails, the trace is printed and an empty object
        // is sent.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("params", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same future serves as both success and error listener, so get() below either returns
        // the JSON object or throws.
        CustomJsonObjectRequest postRequest = new CustomJsonObjectRequest(Request.Method.POST, url, token, jsonBody,
                future, future);

        // retry() logs and rethrows, so a failed attempt, which may take 50000 ms, is reported as
        // the error.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                Log.e("error", String.valueOf(error.getMessage()));
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }


        });

        mQueue.add(postRequest);

        JSONObject responseString;
        try {
            // This blocks until Volley answers. On failure null goes to onPostExecute, which
            // reports the error to the listener.
            responseString = future.get();
            // A null JSON reply makes toString() throw here, which is caught and also ends as the
            // error case.
            Log.d("RBC", "Recuperation repo,de" + responseString.toString());
        } catch (Exception e) {
            return null;
        }

        new TypeToken<ArrayList<AffluenceParking>>() {
        }.getType();

        Gson gson = new Gson();
        ResponseParking affluences;
        try {
            affluences = gson.fromJson(responseString.toString(), ResponseParking.class);

            Log.d("RBC", "Recuperation repo,de" + affluences);

        } catch (Exception e) {
            // A reply Gson cannot map becomes a ResponseParking wrapping an empty
            // AffluenceParkingResponse. onPostExecute can still unwrap it, and the listener gets
            // an empty list instead of an error.
            AffluenceParkingResponse response = new AffluenceParkingResponse(new ArrayList<AffluenceParking>());
            affluences = new ResponseParking(response);
        }
        return affluences;
    }



    @Override
    protected void onCancelled() {
        // Cancelling stops the queue and calls neither listener method.
        mQueue.stop();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(ResponseParking affluences) {
        mQueue.stop();
        if (mListener == null) {
            return;
        }

        if (affluences == null) {
            mListener.onListallError();
        } else {
            // Success unwraps two levels, first the ResponseParking's response, then its list.
            mListener.onListAllSuccess(affluences.getResponse().getmList());
        }
    }

    public interface GetAffluenceParkingListener {

        public void onListallError();

        public void onListAllSuccess(List<AffluenceParking> affluences);

    }


}
