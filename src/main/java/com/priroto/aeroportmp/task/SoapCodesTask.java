/*
 * Fetches barcode titles from SoapManager in the background, then on the main thread replaces
 * TitreDb with them before telling the listener.
 */
package com.priroto.aeroportmp.task;

import android.os.AsyncTask;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.database.TitreDb;
import com.priroto.aeroportmp.manager.SoapManager;
import com.priroto.aeroportmp.model.Titre;
import com.priroto.aeroportmp.util.Utils;

import java.util.List;

public class SoapCodesTask extends AsyncTask<String, Integer, List<Titre>> {

	private OnSoapCodesListener mListener;

	private boolean mRunning = false;

	public SoapCodesTask(OnSoapCodesListener listener) {
		mListener = listener;
	}

	/**
	 * Returns false until doInBackground has begun, so it does not cover the time between
	 * execute() and the start of background work.
	 */
	public boolean isRunning() {
		return mRunning;
	}

	@Override
	protected List<Titre> doInBackground(String... params) {
		// mRunning goes back to false once the result, or the error, has been delivered.
		this.mRunning = true;

		try {
			return SoapManager.getInstance().callForCodesBarres();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<Titre> codes) {
		this.mRunning = false;
		// Null, from a failed call, and an empty list both count as errors and leave TitreDb
		// untouched.
		if (Utils.isEmpty(codes)) {
			if (mListener != null) {
				mListener.onCodesError();
			}
		} else {
			TitreDb.getInstance().clean();
			boolean hasError = false;
			for (Titre code : codes) {
				try {
					TitreDb.getInstance().insert(code);
				} catch(Exception e) {
					// A failed insert is skipped. The toast shows once per run however many
					// inserts fail, and success is still reported.
					if (!hasError) {
						hasError = true;
						MyApp.showToast(R.string.message_titre_error);
					}
				}
			}

			if (mListener != null) {
				mListener.onCodesSuccess();
			}
		}
	}

	public interface OnSoapCodesListener {
		public void onCodesSuccess();
		public void onCodesError();
	}
}
