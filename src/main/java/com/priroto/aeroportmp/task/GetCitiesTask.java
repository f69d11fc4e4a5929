/*
 * Refreshes the cached city list and, when the device is online, the stored barcode titles, then
 * tells a listener whether any cities are available. doInBackground fetches cities into CityDb. It
 * then logs in through SoapManager, posts a push subscription with the SOAP token, and replaces
 * TitreDb with the codes SoapManager returns. A timeout posted on mHandler cancels the task if it
 * runs too long, and onPostExecute and both onCancelled overrides remove it. The Volley queue
 * built in the constructor is stopped when the task ends.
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
import com.priroto.aeroportmp.EnvironmentConfiguration;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.database.CityDb;
import com.priroto.aeroportmp.database.TitreDb;
import com.priroto.aeroportmp.manager.CustomRequest;
import com.priroto.aeroportmp.manager.SimpleRequest;
import com.priroto.aeroportmp.manager.SoapManager;
import com.priroto.aeroportmp.model.CitiesResult;
import com.priroto.aeroportmp.model.City;
import com.priroto.aeroportmp.model.Titre;
import com.priroto.aeroportmp.util.UrlUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.List;

public class GetCitiesTask extends AsyncTask<String, Integer, String> {
	/**
	 * new Handler() binds to the looper of the thread that builds the task. The timeout therefore
	 * runs on that thread, and the task must be created on a looper thread such as the main one.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mRunTimeout = new Runnable() {
		public void run() {
			stopTask();
		}
	};

	private OnGetCitiesManagerListener mListener;

	private RequestQueue mQueue;

	public GetCitiesTask(OnGetCitiesManagerListener listener) {
		mListener = listener;
		mQueue = Volley.newRequestQueue(MyApp.getContext());
	}

	@Override
	protected String doInBackground(String... params) {
		// The timeout starts when background work begins, and its length comes from an integer
		// resource.
		mHandler.postDelayed(mRunTimeout, MyApp.getContext().getResources()
				.getInteger(R.integer.asynck_task_timeout));
		String url;
		String mode = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").getName();


		if (mode.equals("Recette") || mode.equals("Production")) {
			url = String.format(EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").get_url()+MyApp.getContext().getResources().getString(R.string.url_suffix_cities_recette_2));
			Log.d("TESTEST", "GetCitiesTask doInBackground: " + url);
		} else {
			url = UrlUtils.buildFullWsUrl(R.string.url_suffix_get,
					R.string.url_suffix_cities);
		}
		RequestFuture<String> future1 = RequestFuture.newFuture();
		SimpleRequest request1 = new SimpleRequest(Request.Method.GET,
				url, future1,
				future1);
		mQueue.add(request1);

		String responseString;
		try {
			responseString = future1.get();
		} catch (Exception e) {
			Log.e("TESTEST", "doInBackground: " + e );
			responseString = null;
		}

		Gson gson = new Gson();
		try {

			// If the request failed, responseString is null and Gson returns null. The next call
			// then throws, the exception is swallowed, and CityDb is left as it was.
			CitiesResult result = gson.fromJson(responseString, CitiesResult.class);
			List<City> cities = result.getCities().getResult();

			CityDb.getInstance().clean();
			for (City city : cities) {
				CityDb.getInstance().insert(city);
			}
		} catch (Exception ignore) {
		}

		if (MyApp.isConnected()) {
			try {
				// Logs in with type 0 and the stored credentials. A failed login is only logged,
				// and the subscription still goes out with whatever token SoapManager holds.
				SoapManager.getInstance().login(
						MyApp.loadStringData(R.string.tag_login),
						MyApp.loadStringData(R.string.tag_password), 0);
			} catch (Exception e) {
				Log.e("TESTTEST", "doInBackground  SoapManager login: " + e.getMessage());
			}
			url = UrlUtils.buildFullWsUrl(R.string.url_suffix_set, R.string.url_suffix_push_subscribe);
			RequestFuture<String> future2 = RequestFuture.newFuture();
			CustomRequest request2 = new CustomRequest(
					Request.Method.POST, url, SoapManager.getInstance().getToken(), future2,
					future2);
			mQueue.add(request2);
			try {
				// A failed subscription is ignored, and the code goes on and refreshes the codes.
				future2.get();
			} catch (Exception e) {
			}

			List<Titre> codes = null;
			try {
				codes = SoapManager.getInstance().callForCodesBarres();
			} catch (Exception e) {
				Log.e("TESTTEST", "doInBackground SoapManager callForCodesBarres: " + e.getMessage());
			}
			// TitreDb is replaced only when a code list came back. The return value is null on
			// every path.
			if (codes == null) {
				return null;
			} else {
				TitreDb.getInstance().clean();
				for (Titre code : codes) {
					TitreDb.getInstance().insert(code);
				}
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String id) {
		mHandler.removeCallbacks(mRunTimeout);
		mQueue.stop();

		if (mListener == null) {
			return;
		}

		// Success is judged from the database, not from this run, so cities cached by an earlier
		// run still lead to onGetCitiesComplete.
		if (Utils.isEmpty(CityDb.getInstance().loadData())) {
			mListener.onGetCitiesError();
		} else {
			mListener.onGetCitiesComplete();
		}
	}

	/**
	 * Runs on mHandler's thread when the timeout fires. It reports completion, not an error, to
	 * the listener.
	 */
	private void stopTask() {
		cancel(true);
		if (mListener != null) {
			mListener.onGetCitiesComplete();
		}
	}

	@Override
	protected void onCancelled() {
		mHandler.removeCallbacks(mRunTimeout);
		mQueue.stop();
		super.onCancelled();
	}

	@Override
	protected void onCancelled(String s) {
		mHandler.removeCallbacks(mRunTimeout);
		super.onCancelled(s);
	}

	public interface OnGetCitiesManagerListener {
		public void onGetCitiesComplete();

		public void onGetCitiesError();
	}
}
