/*
 * Creates a pass through a SOAP call in the background. On success, it stores the returned pass
 * name as the filename of a saved Titre and then tells the listener. execute() expects three
 * strings: the Titre id, then the two arguments forwarded to callForPassCreation.
 */
package com.priroto.aeroportmp.task;

import android.os.AsyncTask;

import com.priroto.aeroportmp.database.TitreDb;
import com.priroto.aeroportmp.manager.SoapManager;
import com.priroto.aeroportmp.model.Titre;
import com.priroto.aeroportmp.util.Utils;

public class SoapPassTask extends AsyncTask<String, Integer, String>
{
    private String mId;

    /**
     * Listener associated
     */
    private OnSoapPassListener mListener;

    public interface OnSoapPassListener
    {
        /**
         * Called on task success
         * @param passName
         */
        void onPassSuccess(String passName);

        /**
         * Called on task error
         */
        void onPassError();
    }

    /**
     * Constructor
     * @param listener
     */
    public SoapPassTask(OnSoapPassListener listener)
    {
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... params)
    {
        // The id is kept in a field because onPostExecute needs it later on the main thread.
        // AsyncTask makes fields written in doInBackground visible there.
        mId = params[0];
        try
        {
            return SoapManager.getInstance().callForPassCreation(params[1], params[2]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String passName)
    {
        if(Utils.isEmpty(passName))
        {
            if(mListener != null)
                mListener.onPassError();
        }
        else
        {
            // mId must parse as a long that names a stored Titre. The database row is updated
            // before onPassSuccess runs, so the new filename is already stored when the listener
            // is called.
            Titre titre = TitreDb.getInstance().load(Long.parseLong(mId));
            titre.setFilename(passName);
            TitreDb.getInstance().update(titre);

            if(mListener != null)
                mListener.onPassSuccess(passName);
        }
    }
}
