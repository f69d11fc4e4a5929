/*
 * Fetches the data of the "AFFLUENCE PIF" environment with a token-bearing JSON POST and hands the
 * parsed list of AffluencePif entries to a listener on the main thread. doInBackground blocks on a
 * Volley future, maps the reply to an AffluenceHallResponse and returns it. onPostExecute sends a
 * null result to the error callback and anything else to the success callback. The queue built in
 * the constructor is stopped in onPostExecute or onCancelled.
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
import com.priroto.aeroportmp.model.AffluenceHallResponse;
import com.priroto.aeroportmp.model.AffluenceParking;
import com.priroto.aeroportmp.model.AffluencePif;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAffluenceHallTask extends AsyncTask<String, Integer, AffluenceHallResponse> {

    private final Handler mHandler = new Handler();


    private GetAffluenceHallListener mListener;
    private RequestQueue mQueue;


    public GetAffluenceHallTask(GetAffluenceHallListener listener) {
        mListener = listener;
        mQueue = Volley.newRequestQueue(MyApp.getContext());
    }

    @Override
    protected AffluenceHallResponse doInBackground(String... params) {

        String url = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AFFLUENCE PIF").get_url();
        String token = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AFFLUENCE PIF").getToken();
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
        AffluenceHallResponse affluences;
        try {
            affluences = gson.fromJson(responseString.toString(), AffluenceHallResponse.class);
            Log.d("RBC", "Recuperation repo,de" + affluences);
        } catch (Exception e) {
            // A reply that Gson cannot map still counts as success, and the listener receives an
            // empty list. onListallError is reached only when the request fails or returns null.
            affluences = new AffluenceHallResponse(new ArrayList<AffluencePif>());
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
    protected void onPostExecute(AffluenceHallResponse affluences) {
        // The queue is stopped before the listener runs, whatever the outcome.
        mQueue.stop();
        if (mListener == null) {
            return;
        }

        if (affluences == null) {
            mListener.onListallError();
        } else {
            mListener.onListAllSuccess(affluences.getmList());
        }
    }

    public interface GetAffluenceHallListener {

        public void onListallError();

        public void onListAllSuccess(List<AffluencePif> affluences);

    }


}
