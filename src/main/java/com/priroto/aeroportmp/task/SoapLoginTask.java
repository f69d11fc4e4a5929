/*
 * Logs in through SoapManager in the background and reports success or error to a listener from
 * the main thread.
 */
package com.priroto.aeroportmp.task;

import android.os.AsyncTask;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.manager.SoapManager;
import com.priroto.aeroportmp.util.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SoapLoginTask extends AsyncTask<String, Integer, String> {

	private OnSoapLoginListener mListener;

	private boolean mRunning = false;

	private String mLogin = "";
	private int mloginType;
	private List<String> mlist=new ArrayList<>();

	public SoapLoginTask(OnSoapLoginListener listener, int loginType) {
		mListener = listener;
		this.mloginType=loginType;
	}

	public boolean isRunning() {
		return mRunning;
	}

	@Override
	protected String doInBackground(String... params) {
		this.mRunning = true;

		// When params are given they must hold the login and then the password. With none, string
		// resources supply both.
		mLogin = !Utils.isEmpty(params) ? params[0] : MyApp
				.getContext().getResources().getString(R.string.soap_user);
		String password = !Utils.isEmpty(params) ? params[1] : MyApp
				.getContext().getResources().getString(R.string.soap_psw);
		try {
			// Exceptions are only printed, and the outcome is read from SoapManager.isError()
			// afterwards.
			SoapManager.getInstance().login(mLogin, password,mloginType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String login) {
		// Only login type 0 can report an error, and other types always take the success path.
		// mRunning is reset only on that path, so after a type-0 error isRunning() keeps returning
		// true.
		if ((mloginType==0)&&SoapManager.getInstance().isError()) {
			if (mListener != null) {
				mListener.onLoginError();
			}
		} else {
			if (mListener != null) {
					try {
						mListener.onLoginSuccess();
					} catch (ParseException e) {
						e.printStackTrace();
					}


			}

			this.mRunning = false;
		}
	}

	public interface OnSoapLoginListener {
		public void onLoginSuccess() throws ParseException;
		public void onLoginError();
	}
}
