package com.priroto.aeroportmp.custom;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.priroto.aeroportmp.util.Utils;

/**
 * Spinner time picker whose minutes step by a fixed interval, for example 00, 15, 30 and 45 for
 * 15. Minutes are real minutes on both sides: the constructor and updateTime take them, and the
 * listener receives them. The minute spinner itself holds interval steps once the dialog is
 * created; if it cannot be found, the minutes step by one.
 */
public class SpinnerIntervalTimePickerDialog extends TimePickerDialog {

    private final OnTimeSetListener mListener;
    private final int mInterval;
    private TimePicker mTimePicker;
    /**
     * Null until the dialog is created, and also when the minute spinner is not found. While it is
     * null, the picker's minute values are real minutes.
     */
    private NumberPicker mMinuteSpinner;

    public SpinnerIntervalTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay,
                                           int minute, boolean is24HourView, int minuteInterval) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, null, hourOfDay, minute, is24HourView);
        mListener = listener;
        mInterval = minuteInterval;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTimePicker = (TimePicker) findView(getWindow().getDecorView(), TimePicker.class);
        int minuteId = Resources.getSystem().getIdentifier("minute", "id", "android");
        View minuteView = minuteId != 0 ? mTimePicker.findViewById(minuteId) : null;
        if (!(minuteView instanceof NumberPicker)) {
            // The framework id may be unknown (e.g. under a test runtime): the minute spinner is
            // then the one that runs up to 59, the hour spinner stopping at 23 or 12.
            minuteView = findMinuteSpinner(mTimePicker);
        }
        if (minuteView == null) {
            return;
        }

        // The spinner still holds the real minute given to the constructor or to updateTime.
        NumberPicker minuteSpinner = (NumberPicker) minuteView;
        int minute = minuteSpinner.getValue();
        String[] values = new String[59 / mInterval + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = Utils.checkDigit(i * mInterval);
        }
        minuteSpinner.setMinValue(0);
        minuteSpinner.setMaxValue(values.length - 1);
        minuteSpinner.setDisplayedValues(values);
        minuteSpinner.setValue(minute / mInterval);
        mMinuteSpinner = minuteSpinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            mListener.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), toMinute(mTimePicker.getCurrentMinute()));
        } else {
            super.onClick(dialog, which);
        }
    }

    /**
     * Called by the picker each time a spinner moves.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        mListener.onTimerChange(view, hourOfDay, toMinute(minute));
    }

    /**
     * Takes a real minute; one between two steps goes to the step below.
     */
    @Override
    public void updateTime(int hourOfDay, int minuteOfHour) {
        super.updateTime(hourOfDay, mMinuteSpinner != null ? minuteOfHour / mInterval : minuteOfHour);
    }

    private int toMinute(int spinnerValue) {
        return mMinuteSpinner != null ? spinnerValue * mInterval : spinnerValue;
    }

    private static View findView(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static NumberPicker findMinuteSpinner(View view) {
        if (view instanceof NumberPicker && ((NumberPicker) view).getMaxValue() == 59) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                NumberPicker found = findMinuteSpinner(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);

        void onTimerChange(TimePicker view, int hourOfDay, int minute);
    }
}
