/*
 * Shows a date picker that opens on a date passed as milliseconds in the arguments, or on the
 * current date when none is given. It reports the picked day, month and year to a listener as one
 * long built by DateUtils. OK and Cancel both route to this fragment's onClick, which reads the
 * picker's current fields and picks the callback by button. setListener must be called before any
 * button is pressed, since onClick calls the listener directly.
 */
package com.priroto.aeroportmp.custom;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.priroto.aeroportmp.util.DateUtils;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /* ***************************** PRIVATE FIELD ********************************** */
    private DatePickerDialog mDialog = null;
    private DatePickerFragmentListener mListener = null;

    /* ***************************** STATIC FACTORY METHOD ************************** */
    public static DatePickerFragment newInstance(long dateMillis) {
        Bundle args = new Bundle();
        args.putLong("DATE", dateMillis);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(args);
        return datePickerFragment;
    }

    /* ******************************* PUBLIC METHODS ********************************* */
    public void setListener(DatePickerFragmentListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();

        // -1 marks "no date", in which case the Calendar keeps the current time.
        if(getArguments().getLong("DATE", -1) != -1) {
            calendar.setTimeInMillis(getArguments().getLong("DATE"));
        }
        // Get date from argument bundle
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Build the dialog
        mDialog = new DatePickerDialog(getActivity(), null, year, month, day);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),  this);
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),  this);

        return mDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        DatePicker datePicker = mDialog.getDatePicker();
        int day = datePicker.getDayOfMonth();
        // DatePicker months are zero-based, so March comes back as 2 and is passed on as 3.
        int month = datePicker.getMonth() + 1;
        int year = datePicker.getYear();

        // Any other button value, such as neutral, falls through with no callback.
        switch (button) {
            case DialogInterface.BUTTON_POSITIVE:
                mListener.onDateSet(DateUtils.convertInputsToLong(day, month, year));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                mListener.onCancel();
                break;
        }
    }

    /* ********************************* INNER INTERFACE *******************************/
    public interface DatePickerFragmentListener {
        void onDateSet(long date);
        void onCancel();
    }
}
