/*
 * Downloads the current alerts in the background and replaces the stored alerts with them, then
 * tells a listener it is done. doInBackground picks one of two endpoints and one of two JSON
 * shapes from the name of the selected "AMP VITRINE" environment. It blocks on a Volley future and
 * writes the parsed list to AlertDb. Each task builds its own request queue in the constructor,
 * and onPostExecute or onCancelled stops that queue when the task ends.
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
import com.priroto.aeroportmp.database.AlertDb;
import com.priroto.aeroportmp.manager.SimpleRequest;
import com.priroto.aeroportmp.model.Alert;
import com.priroto.aeroportmp.model.AlertResult;
import com.priroto.aeroportmp.model.alert.AlertResults;
import com.priroto.aeroportmp.model.alert.Alerte;
import com.priroto.aeroportmp.util.DateUtils;
import com.priroto.aeroportmp.util.ManagerUtils;
import com.priroto.aeroportmp.util.UrlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlertTask extends AsyncTask<String, Integer, String> {

    private OnAlertManagerListener mListener;
    private RequestQueue mQueue;

    public AlertTask(OnAlertManagerListener listener) {
        mListener = listener;
        mQueue = Volley.newRequestQueue(MyApp.getContext());
    }

    @Override
    protected String doInBackground(String... params) {
        String mode = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").getName();
        // For "Recette" or "Production" the URL is the environment's base URL plus a fixed suffix.
        // Any other name builds the web-service URL with alert parameters. This choice must match
        // the parsing branch below, since each endpoint returns a different shape.
        String url=(mode.equals("Recette")||mode.equals("Production"))?
                String.format("%s%s", EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").get_url(),MyApp.getContext().getResources().getString(R.string.url_suffix_alerts_recette_2))
                :UrlUtils.buildFullWsUrl(R.string.url_suffix_content,R.string.url_suffix_alerts_recette_1, ManagerUtils.buildAlertParams());
        RequestFuture<String> future = RequestFuture.newFuture();
        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                url, future,
                future);
        mQueue.add(request);

        String responseString;
        try {
            responseString = future.get();
        } catch (Exception e) {
            // After cancelling, onPostExecute is skipped, so the listener is not called. Parsing
            // still runs: Gson returns null for a null response, the next call throws, and the
            // stored alerts are left as they were.
            cancel(true);
            responseString = null;
        }

        try {
            Gson gson = new Gson();
            List<Alert> alerts=new ArrayList<>();
            if(mode.equals("Recette")||mode.equals("Production")) {
                AlertResults results = gson.fromJson(responseString, AlertResults.class);
                // Ids are numbered from 0 in response order, so three alerts get ids 0, 1 and 2.
                // Every alert takes the current time as its date.
                long i=0;
                for(Alerte alerte:results.getAlertes()){
                    Alert alert=new Alert(i,alerte.getTitre(),alerte.getContenu(), DateUtils.correctDate(new Date(System.currentTimeMillis()).toString()),alerte.getLien());
                    alerts.add(alert);
                    i++;

                }
            }else{
                AlertResult result = gson.fromJson(responseString, AlertResult.class);

                alerts = result.getChildrenNodes();
            }

            // The table is cleared only after the response has been turned into a list. Any
            // exception here is dropped, and the task still returns null, so the listener cannot
            // tell success from failure.
            AlertDb.getInstance().clean();
            for (Alert alert : alerts) {
                AlertDb.getInstance().insert(alert);
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        mQueue.stop();
        if (mListener != null) {
            mListener.onAlertComplete();
        }
    }

    @Override
    protected void onCancelled() {
        mQueue.stop();
    }

    public interface OnAlertManagerListener {
        public void onAlertComplete();
    }
}
