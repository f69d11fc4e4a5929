/*
 * Runs a parking SOAP call off the main thread and passes the result to a listener on the main
 * thread. The constructor stores four strings. doInBackground hands them to
 * SoapManager.callForParking. onPostExecute chooses the listener callback based on the returned
 * list.
 */
package com.priroto.aeroportmp.task;

import android.os.AsyncTask;

import com.priroto.aeroportmp.manager.SoapManager;
import com.priroto.aeroportmp.model.Parking;
import com.priroto.aeroportmp.util.Utils;

import java.util.Arrays;
import java.util.List;

public class SoapParkingTask extends AsyncTask<String, Integer, List<Parking>>
{

    private boolean mRunning;

    /**
     * Listener associated
     */
    private OnSoapParkingListener mListener;

    private String d1;
    private String t1;
    private String d2;
    private String t2;

    public interface OnSoapParkingListener
    {
        /**
         * Called on task success
         * @param list
         */
        void onParkingSuccess(List<Parking> list);

        /**
         * Called on task error
         * @param error
         */
        void onParkingError(String error);
    }

    /**
     * Constructor
     * @param listener
     */
    public SoapParkingTask(OnSoapParkingListener listener, String d1,String t1,String d2,String t2)
    {
        mRunning = false;
        mListener = listener;
        this.d1= d1;
        this.t1=t1;
        this.d2=d2;
        this.t2=t2;
    }

    @Override
    protected List<Parking> doInBackground(String... params)
    {
        mRunning = true;
        // The call receives d1, t1, d2, t2 in that order, followed by the literal "true".
        // Arrays.asList returns a fixed-size list.
        List<String> params1 = Arrays.asList(d1, t1, d2, t2,"true");
        try
        {
            return SoapManager.getInstance().callForParking(params1);
        }
        catch (Exception e)
        {
            // Any exception from the call is printed and becomes a null result for onPostExecute.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(List<Parking> list)
    {
        // An empty result is reported with an empty error message. With a null listener, nothing
        // is reported.
        if(Utils.isEmpty(list))
        {
            if(mListener != null)
                mListener.onParkingError("");
        }
        else
        {
            if(mListener != null)
                mListener.onParkingSuccess(list);

            mRunning = false;
        }
    }

}
