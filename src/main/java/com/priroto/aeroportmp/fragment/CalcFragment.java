/*
 * Builds a parking-reservation form with entry and exit date and time fields. The fields are
 * pre-filled either from a default worked out from the current clock or from the values saved at
 * the last search. Tapping a date field opens a date picker seeded by parsing the field's
 * dd/MM/yyyy text, and tapping a time field opens a spinner time picker seeded from its HH:mm
 * text; each picker writes its choice back into the field as text. The four text views are the
 * shared state: pickers, range limits and the search button all read them back. The search button
 * stores the parsed fields in default shared preferences and opens a result screen with the four
 * strings.
 */
package com.priroto.aeroportmp.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.custom.SpinnerIntervalTimePickerDialog;
import com.priroto.aeroportmp.util.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CalcFragment extends AbstractActionBarFragment {
    /**
     * One dialog reference shared by both time fields. Each click replaces it before showing, so
     * the onTimerChange callbacks, which reach the dialog through this field, adjust the dialog
     * that is currently open.
     */
    private SpinnerIntervalTimePickerDialog timePickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResTitle = R.string.item_reserver_parking;
        mBackButtonDisplayed = true;
        mAnalyticsScreenResId = R.string.item_reserver_parking;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_calc, container, false);

        final TextView txtDateIn = view.findViewById(R.id.in_date);
        final TextView txtTimeIn = view.findViewById(R.id.in_time);
        final TextView txtDateOut = view.findViewById(R.id.out_date);
        final TextView txtTimeOut = view.findViewById(R.id.out_time);

        DateFormat mySimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar dateIn = Calendar.getInstance();
        Calendar dateOut = Calendar.getInstance();

        // The default entry time is 4 hours ahead, or 5 when the minute returned by Utils.arrondi
        // is 0. The hour shown is read from dateIn after the shift, but the minute shown is
        // minuteIn, not the calendar's own minute. Example at 10:xx: a non-zero minuteIn gives
        // hour 14, and a minuteIn of 0 gives hour 15; if the shift crosses midnight, the formatted
        // date is already the next day.
        int minuteIn = Utils.arrondi(dateIn.get(Calendar.MINUTE));

        int valeurIn = 5 - 1;
        if(minuteIn == 0){
            valeurIn = 5;
        }
        dateIn.add(Calendar.HOUR, valeurIn);
        Date valeurDateIn = new Date(dateIn.getTimeInMillis());
        String dateInString = mySimpleDateFormat.format(valeurDateIn);

        // The exit defaults to the same shifted hour one day later, so the default stay is 24
        // hours and the exit time field reuses the entry time string.
        dateOut.add(Calendar.HOUR, valeurIn);
        dateOut.add(Calendar.DATE, 1);
        Date valeurDateOut = new Date(dateOut.getTimeInMillis());
        String dateOutString = mySimpleDateFormat.format(valeurDateOut);

        String valeurDateTimeIn = Utils.checkDigit(dateIn.get(Calendar.HOUR_OF_DAY)) + ":" + Utils.checkDigit(minuteIn);

        // The search button writes dayIn together with the other nine keys, and a day of month is
        // never 0. A stored 0, which is the default for a missing key, therefore means no search
        // has been saved yet, and the computed defaults are shown.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        int savedDayIn = prefs.getInt("dayIn", 0);
        if(savedDayIn == 0){
            txtDateIn.setText(dateInString);
            txtTimeIn.setText(valeurDateTimeIn);
            txtDateOut.setText(dateOutString);
            txtTimeOut.setText(valeurDateTimeIn);

        } else {
            // Each read falls back to the computed default, which matters only if a key is absent.
            // Months are stored as the 1-based numbers shown in the text, so they are formatted
            // back without adjustment.
            int yeayIn = prefs.getInt("yearIn", dateIn.get(Calendar.YEAR));
            int montIn = prefs.getInt("monthIn", dateIn.get(Calendar.MONTH));
            int dayIn = prefs.getInt("dayIn", dateIn.get(Calendar.DAY_OF_MONTH));
            int hourIn = prefs.getInt("hourIn", dateIn.get(Calendar.HOUR_OF_DAY));
            int savedMinuteIn = prefs.getInt("minuteIn", dateIn.get(Calendar.MINUTE));
            int yeayOut = prefs.getInt("yearOut", dateOut.get(Calendar.YEAR));
            int montOut = prefs.getInt("monthOut", dateOut.get(Calendar.MONTH));
            int dayOut = prefs.getInt("dayOut", dateOut.get(Calendar.DAY_OF_MONTH));
            int hourOut = prefs.getInt("hourOut", dateOut.get(Calendar.HOUR_OF_DAY));
            int minuteOut = prefs.getInt("minuteOut", dateOut.get(Calendar.MINUTE));

            txtDateIn.setText(String.format("%s/%s/%s", Utils.checkDigit(dayIn), Utils.checkDigit(montIn), String.valueOf(yeayIn)));
            txtTimeIn.setText(String.format("%s:%s", Utils.checkDigit(hourIn), Utils.checkDigit(savedMinuteIn)));
            txtDateOut.setText(String.format("%s/%s/%s", Utils.checkDigit(dayOut), Utils.checkDigit(montOut), String.valueOf(yeayOut)));
            txtTimeOut.setText(String.format("%s:%s", Utils.checkDigit(hourOut), Utils.checkDigit(minuteOut)));
        }

        final Button searchButton = view.findViewById(R.id.btn_search);

        txtDateIn.setOnClickListener(new View.OnClickListener() {

            // Each getter re-parses the current field text through initDate, so the picker opens
            // on whatever date is displayed. Calendar.MONTH is 0-based, which matches what
            // DatePickerDialog takes.
            int getDayOfMonthIn() throws ParseException {

                return initDate(txtDateIn.getText().toString()).get(Calendar.DAY_OF_MONTH);
            }

            int getMonthIn() throws ParseException {

                return initDate(txtDateIn.getText().toString()).get(Calendar.MONTH);
            }

            int getYearIn() throws ParseException {

                return initDate(txtDateIn.getText().toString()).get(Calendar.YEAR);
            }

            @Override
            public void onClick(View v) {
                // If the field text does not parse, a getter throws and the exception is caught
                // below. The dialog then stays null and no picker is shown.
                DatePickerDialog dialog = null;
                try {
                    dialog = new DatePickerDialog(getMainActivity(), new DatePickerDialog.OnDateSetListener() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // The picker's month is 0-based, hence month + 1 for the dd/MM/yyyy
                            // text.
                            txtDateIn.setText(String.format("%s/%s/%d", Utils.checkDigit(dayOfMonth), Utils.checkDigit(month + 1), year));

                            DateFormat mySimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            try {
                                Date dateIn = mySimpleDateFormat.parse(txtDateIn.getText().toString());
                                Date dateOut = mySimpleDateFormat.parse(txtDateOut.getText().toString());
                                // Keeps the exit after the entry: only a strictly later entry
                                // moves the exit to the day after the entry, and an equal date is
                                // left alone. Example: entry picked as the 20th while the exit is
                                // the 18th gives an exit on the 21st; Calendar.add rolls over
                                // month and year ends.
                                if(dateIn.after(dateOut)){
                                    Calendar dt = Calendar.getInstance();
                                    dt.setTime(dateIn);
                                    dt.add(Calendar.DATE, 1);
                                    Date valeurDateOut = new Date(dt.getTimeInMillis());
                                    // The formatted date is split back into day, month and year,
                                    // and each part is rebuilt through Utils.checkDigit before it
                                    // is shown.
                                    String[] valeurDateOutString = mySimpleDateFormat.format(valeurDateOut).split("/");
                                    txtDateOut.setText(String.format("%s/%s/%s", Utils.checkDigit(Integer.valueOf(valeurDateOutString[0])),Utils.checkDigit(Integer.valueOf(valeurDateOutString[1])),Utils.checkDigit(Integer.valueOf(valeurDateOutString[2]))));
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }, getYearIn(), getMonthIn(), getDayOfMonthIn());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Entry dates run from now up to 359 days ahead. The exit picker allows 360 days,
                // one more, which leaves room for an exit after the latest possible entry.
                final Calendar NY = Calendar.getInstance();
                NY.add(Calendar.DAY_OF_YEAR, 359);

                if(dialog != null) {
                    dialog.getDatePicker().setMaxDate(NY.getTimeInMillis());
                    final Calendar NYb = Calendar.getInstance();
                    dialog.getDatePicker().setMinDate(NYb.getTimeInMillis());
                    dialog.show();
                }
            }
        });

        txtTimeIn.setOnClickListener(new View.OnClickListener() {
            // Hour and minute are read from the HH:mm text. The defaults of 12 and 0 apply only
            // when the split yields too few parts.
            int getHourIn() {
                String[] valeurTime = txtTimeIn.getText().toString().split(":");
                int hour = 12;
                if(valeurTime.length > 0){
                    hour = Integer.valueOf(valeurTime[0]);
                }
                return hour;
            }

            int getMinuteIn() {
                String[] valeurTime = txtTimeIn.getText().toString().split(":");

                int minute = 0;
                if(valeurTime.length > 1){
                    minute = Integer.valueOf(valeurTime[1]);
                }
                // 00:00 is turned into 00:15, so the picker never opens on midnight; this matches
                // onTimerChange below, which pushes the spinner off 00:00 the same way.
                if(minute == 0 && getHourIn() == 0){
                    minute = 15;
                }
                return minute;
            }

            @Override
            public void onClick(View v) {
                timePickerDialog = new SpinnerIntervalTimePickerDialog(getMainActivity(),
                        new SpinnerIntervalTimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker arg0, int selectedHour,
                                                  int selectedMinute) {
                                txtTimeIn.setText(String.format("%s:%s", Utils.checkDigit(selectedHour), Utils.checkDigit(selectedMinute)));
                            }

                            @Override
                            public void onTimerChange(TimePicker arg0, int selectedHour,
                                                             int selectedMinute) {
                                // When the spinner lands on 00:00 it is moved to 00:15, so
                                // midnight can't be chosen. The call goes through the shared
                                // timePickerDialog field, which points to this dialog because it
                                // was assigned just before show.
                                if(selectedHour == 0 && selectedMinute == 0){
                                    timePickerDialog.updateTime(0, 15);
                                }
                            }



                        }, getHourIn(), getMinuteIn(), true, 15);
                timePickerDialog.show();
            }
        });

        try {
            txtDateOut.setOnClickListener(new View.OnClickListener() {

                // The same parsing as the entry getters, read from the exit field. A parse failure
                // leaves the dialog null and no picker opens.
                int getDayOfMonthOut() throws ParseException {

                    return initDate(txtDateOut.getText().toString()).get(Calendar.DAY_OF_MONTH);
                }

                int getMonthOut() throws ParseException {

                    return initDate(txtDateOut.getText().toString()).get(Calendar.MONTH);
                }

                int getYearOut() throws ParseException {

                    return initDate(txtDateOut.getText().toString()).get(Calendar.YEAR);
                }

                @Override
                public void onClick(View v) {
                    DatePickerDialog dialog = null;
                    try {
                        dialog = new DatePickerDialog(getMainActivity(), new DatePickerDialog.OnDateSetListener() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Only the display is updated here; ordering against the entry
                                // comes from the minimum date set below.
                                txtDateOut.setText(String.format("%s/%s/%d", Utils.checkDigit(dayOfMonth), Utils.checkDigit(month + 1), year));
                            }
                        }, getYearOut(), getMonthOut(), getDayOfMonthOut());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    final Calendar NY = Calendar.getInstance();
                    NY.add(Calendar.DAY_OF_YEAR, 360);

                    if(dialog != null) {
                        dialog.getDatePicker().setMaxDate(NY.getTimeInMillis());
                        final Calendar NYb = Calendar.getInstance();
                        // Exit days start at the entry day.
                        try {
                            // initDate returns midnight of the entry day, so the whole entry day
                            // can be chosen. If the entry text fails to parse, NYb keeps the
                            // current time as the lower bound.
                            NYb.setTime(initDate(txtDateIn.getText().toString()).getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        dialog.getDatePicker().setMinDate(NYb.getTimeInMillis());
                        dialog.show();
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }

        txtTimeOut.setOnClickListener(new View.OnClickListener() {
            int getHourOut() {
                // The same HH:mm parsing as the entry time, read from the exit field.
                String[] valeurTime = txtTimeOut.getText().toString().split(":");
                int hour = 12;
                if(valeurTime.length > 0){
                    hour = Integer.valueOf(valeurTime[0]);
                }
                return hour;
            }

            int getMinuteOut() {
                String[] valeurTime = txtTimeOut.getText().toString().split(":");
                int minute = 0;
                if(valeurTime.length > 1){
                    minute = Integer.valueOf(valeurTime[1]);
                }
                // The same midnight-to-00:15 rule as the entry time.
                if(minute == 0 && getHourOut() == 0){
                    minute = 15;
                }

                return minute;
            }

            @Override
            public void onClick(View v) {
                timePickerDialog = new SpinnerIntervalTimePickerDialog(getMainActivity(),
                        new SpinnerIntervalTimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker arg0, int selectedHour,
                                                  int selectedMinute) {
                                txtTimeOut.setText(String.format("%s:%s", Utils.checkDigit(selectedHour), Utils.checkDigit(selectedMinute)));
                            }

                            @Override
                            public void onTimerChange(TimePicker arg0, int selectedHour,
                                                      int selectedMinute) {
                                // The same 00:00 guard as the entry time, applied through the
                                // shared dialog field.
                                if(selectedHour == 0 && selectedMinute == 0){
                                    timePickerDialog.updateTime(0, 15);
                                }
                            }

                        }, getHourOut(), getMinuteOut(), true, 15);
                timePickerDialog.show();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = prefs.edit();
                // Each field is split on its separator and its parts are parsed as ints. Text not
                // in dd/MM/yyyy or HH:mm form makes Integer.valueOf or the array index throw here.
                String[] dayIn = txtDateIn.getText().toString().split("/");
                String[] timeIn = txtTimeIn.getText().toString().split(":");
                String[] dayOut = txtDateOut.getText().toString().split("/");
                String[] timeOut = txtTimeOut.getText().toString().split(":");
                // Each part goes from int to a Utils.checkDigit string and back to int before it
                // is stored. The month is kept as the 1-based number from the text, which is how
                // the restore path in onCreateView formats it back.
                editor.putInt("yearIn", Integer.valueOf(Utils.checkDigit(Integer.valueOf(dayIn[2]))));
                editor.putInt("monthIn", Integer.valueOf(Utils.checkDigit(Integer.valueOf(dayIn[1]))));
                editor.putInt("dayIn", Integer.valueOf(Utils.checkDigit(Integer.valueOf(dayIn[0]))));
                editor.putInt("hourIn", Integer.valueOf(Utils.checkDigit(Integer.valueOf(timeIn[0]))));
                editor.putInt("minuteIn", Integer.valueOf(Utils.checkDigit(Integer.valueOf(timeIn[1]))));
                editor.putInt("yearOut", Integer.valueOf(Utils.checkDigit(Integer.valueOf(dayOut[2]))));
                editor.putInt("monthOut", Integer.valueOf(Utils.checkDigit(Integer.valueOf(dayOut[1]))));
                editor.putInt("dayOut", Integer.valueOf(Utils.checkDigit(Integer.valueOf(dayOut[0]))));
                editor.putInt("hourOut", Integer.valueOf(Utils.checkDigit(Integer.valueOf(timeOut[0]))));
                editor.putInt("minuteOut", Integer.valueOf(Utils.checkDigit(Integer.valueOf(timeOut[1]))));
                // apply writes in the background. The values are stored before navigating, so
                // reopening this screen restores this search.
                editor.apply();

                // The result screen receives the display strings as they stand, not the stored
                // ints.
                getMainActivity().addFragment(
                    SearchParkResultFragment.newInstance(txtDateIn.getText().toString(), txtTimeIn.getText().toString(), txtDateOut.getText().toString(), txtTimeOut.getText().toString()), SearchParkResultFragment.class.getName());
            }
        });

        return view;
    }


    /**
     * Parses dd/MM/yyyy text into a Calendar at midnight of that day in the default time zone, and
     * throws ParseException when the text does not match. Every date getter uses it, and so does
     * the exit picker's minimum date.
     */
    private Calendar initDate(String str) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date maDate = sdf.parse(str);
        Calendar cal = Calendar.getInstance();
        cal.setTime(maDate);
        return cal;
    }
}
