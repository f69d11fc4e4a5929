/*
 * Shows parking offers for a chosen entry and exit date and time, fetched through two chained SOAP
 * tasks, and lets the user reorder them from a spinner. onCreateView reads the four arguments,
 * shortens both dates to a two-digit year, builds the list and the spinner, then starts the login
 * task. onLoginSuccess starts the parking search, and then onParkingSuccess or onParkingError
 * hides the progress bar and shows either the results or an error. pList is shared by the adapter,
 * the spinner listener and both sort helpers, and each reorder ends with sortReservable and a
 * refresh of the adapter.
 */
package com.priroto.aeroportmp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.adapter.ParkingAdapter;
import com.priroto.aeroportmp.model.Parking;
import com.priroto.aeroportmp.task.SoapLoginTask;
import com.priroto.aeroportmp.task.SoapParkingTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SearchParkResultFragment extends AbstractActionBarFragment implements
        SoapParkingTask.OnSoapParkingListener, SoapLoginTask.OnSoapLoginListener
{

    /**
     * Current results: empty until onParkingSuccess replaces it, then sorted in place by each
     * spinner choice.
     */
    private List<Parking> pList = new ArrayList<>();
    private ParkingAdapter pAdapter;

    private TextView eg;
    private TextView aucun_resultat;
    /**
     * Entry date, entry time, exit date and exit time from the arguments; the two dates are
     * rewritten with a two-digit year before they reach the adapter, the header views and the
     * parking task.
     */
    private String d1, t1, d2, t2;
    private ProgressBar mProgressBar;

    private SoapLoginTask mSoapLoginTask;
    private SoapParkingTask mSoapParkingTask;

    public SearchParkResultFragment() {}

    /**
     * Stores the four strings under the keys that onCreateView reads back, so they survive the
     * fragment being recreated from its arguments.
     */
    public static SearchParkResultFragment newInstance(String d1, String t1, String d2, String t2) {
        Bundle args = new Bundle();
        args.putString("d1", d1);
        args.putString("t1", t1);
        args.putString("d2", d2);
        args.putString("t2", t2);
        SearchParkResultFragment fragment = new SearchParkResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base-class fields for the action bar title, the back button and the analytics screen
        // name, set before onCreateView runs.
        mResTitle = R.string.item_tarifs;
        mBackButtonDisplayed = true;
        mAnalyticsScreenResId = R.string.item_tarifs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_result_park_search, container, false);
        eg = rootView.findViewById(R.id.erreur_globale);
        aucun_resultat = rootView.findViewById(R.id.aucun_resultat);
        mProgressBar = rootView.findViewById(android.R.id.progress);
        // Stays visible until one of the parking callbacks hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.getIndeterminateDrawable().setColorFilter(0xffffa500, PorterDuff.Mode.MULTIPLY);
        d1 = getArguments().getString("d1");
        t1 = getArguments().getString("t1");
        d2 = getArguments().getString("d2");
        t2 = getArguments().getString("t2");

        // Both dates are parsed before either is reassigned, so a ParseException on either leaves
        // d1 and d2 exactly as passed; on success a four-digit year becomes two digits, with day
        // and month unchanged.
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat sdf2 = new SimpleDateFormat("dd/MM/yy");
        try {
            Date date1 = sdf.parse(d1);
            Date date2 = sdf.parse(d2);
            d1 = sdf2.format(date1);
            d2 = sdf2.format(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Spinner spinner = rootView.findViewById(R.id.spinner);
        List<String> units = Arrays.asList(getResources().getStringArray(R.array.filter_array));
        // Position 0 acts as a prompt: it cannot be picked, and in the drop-down it is grey and
        // right-aligned, while real choices are black on light grey and left-aligned.
        ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_unit, units) {
            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                    tv.setBackgroundColor(Color.WHITE);
                    tv.setGravity(Gravity.RIGHT);
                } else {
                    tv.setTextColor(Color.BLACK);
                    tv.setBackgroundColor(getResources().getColor(R.color.ultra_light_gray));
                    tv.setGravity(Gravity.LEFT);
                }
                return view;
            }
        };
        spinner.setAdapter(unitAdapter);

        // Each choice from 1 upward sorts pList in place by one key and then runs sortReservable;
        // since Collections.sort is stable, that second pass moves reservable parkings ahead while
        // keeping the chosen order inside each group. Position 0, the prompt, leaves the list
        // untouched.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setGravity(Gravity.RIGHT);
                switch (position) {
                    case 0:
                        break;
                    // Type order, the same order the results get when they first arrive.
                    case 1:
                        firstSort(pList);
                        sortReservable(pList);
                        pAdapter.refresh(pList);
                        break;
                    // Prices go through Double.valueOf so they compare as numbers; case 3 is the
                    // same comparison with the arguments swapped, giving the highest price first.
                    case 2:
                        Collections.sort(pList, new Comparator<Parking>() {
                            @Override
                            public int compare(Parking parking, Parking parking2) {
                                return Double.valueOf(parking.getmParkingPrice()).compareTo(Double.valueOf(parking2.getmParkingPrice()));
                            }
                        });
                        sortReservable(pList);
                        pAdapter.refresh(pList);
                        break;
                    case 3:
                        Collections.sort(pList, new Comparator<Parking>() {
                            @Override
                            public int compare(Parking parking, Parking parking2) {
                                return Double.valueOf(parking2.getmParkingPrice()).compareTo(Double.valueOf(parking.getmParkingPrice()));
                            }
                        });
                        sortReservable(pList);
                        pAdapter.refresh(pList);
                        break;
                    // Cases 4 to 6 order by access time, shortest first, to hall1_2, hall3_4 and
                    // mp2 respectively.
                    case 4:
                        Collections.sort(pList, new Comparator<Parking>() {
                            @Override
                            public int compare(Parking parking, Parking parking2) {
                                return Double.valueOf(parking.getmTps_acces_hall1_2()).compareTo(Double.valueOf(parking2.getmTps_acces_hall1_2()));
                            }
                        });
                        sortReservable(pList);
                        pAdapter.refresh(pList);
                        break;
                    case 5:
                        Collections.sort(pList, new Comparator<Parking>() {
                            @Override
                            public int compare(Parking parking, Parking parking2) {
                                return Double.valueOf(parking.getmTps_acces_hall3_4()).compareTo(Double.valueOf(parking2.getmTps_acces_hall3_4()));
                            }
                        });
                        sortReservable(pList);
                        pAdapter.refresh(pList);
                        break;
                    case 6:
                        Collections.sort(pList, new Comparator<Parking>() {
                            @Override
                            public int compare(Parking parking, Parking parking2) {
                                return Double.valueOf(parking.getmTps_acces_mp2()).compareTo(Double.valueOf(parking2.getmTps_acces_mp2()));
                            }
                        });
                        sortReservable(pList);
                        pAdapter.refresh(pList);
                        break;
                    // Any other position orders by price through the price value's own compareTo,
                    // without the Double.valueOf conversion used in cases 2 and 3.
                    default:
                        Collections.sort(pList, new Comparator<Parking>() {
                            @Override
                            public int compare(Parking parking, Parking parking2) {
                                return parking.getmParkingPrice().compareTo(parking2.getmParkingPrice());
                            }
                        });
                        sortReservable(pList);
                        pAdapter.refresh(pList);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The adapter receives pList while it is still empty, plus the four search values with the
        // shortened dates; refresh later hands it the received or reordered list.
        pAdapter = new ParkingAdapter(getContext(), getMainActivity(), pList, Arrays.asList(d1, t1, d2, t2));
        CustomGridLayoutManager gridLayout = new CustomGridLayoutManager(getContext());
        RecyclerView mListView = rootView.findViewById(R.id.parkingRecycler);
        mListView.setLayoutManager(gridLayout);
        mListView.setAdapter(pAdapter);

        ((TextView) rootView.findViewById(R.id.rdate_in)).setText(d1);
        ((TextView) rootView.findViewById(R.id.rtime_in)).setText(t1);
        ((TextView) rootView.findViewById(R.id.rdate_out)).setText(d2);
        ((TextView) rootView.findViewById(R.id.rtime_out)).setText(t2);

        // The parking search is started only from onLoginSuccess, so this login has to come first.
        mSoapLoginTask = new SoapLoginTask(this, 1);
        mSoapLoginTask.execute();
        return rootView;
    }

    @Override
    public void onLoginError()
    {
    }

    @Override
    public void onLoginSuccess() throws ParseException
    {
        // d1 and d2 here are the values after the conversion in onCreateView, so the task receives
        // two-digit-year dates when parsing succeeded.
        mSoapParkingTask = new SoapParkingTask(this, d1, t1, d2, t2);
        mSoapParkingTask.execute();
    }

    @Override
    public void onParkingSuccess(List<Parking> list)
    {
        // An empty list, or one whose first item has an id, is taken as results and shown in type
        // order with reservable parkings first; otherwise the first item is read as carrying the
        // global error text.
        if (list.size() <= 0 || list.get(0).getmId() != null)
        {
            pList = list;
            firstSort(pList);
            sortReservable(pList);
            pAdapter.refresh(pList);
        }
        else
        {
            String erreur = list.get(0).getmErreurGlobale();
            // Keeps the text before the first comma and drops its first character, so for an error
            // text "xabc,def" the label shows "abc".
            eg.setText(erreur.split(",")[0].substring(1));
            eg.setVisibility(View.VISIBLE);
            aucun_resultat.setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onParkingError(String errorMsg)
    {
        // Any failure of the task shows this fixed message; errorMsg itself is not displayed.
        eg.setText("Une erreur de connection s'est produite avec le site de réservation.\n Veuillez essayer ultérieurement.");
        eg.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        aucun_resultat.setVisibility(View.VISIBLE);
    }

    /**
     * Reorders the pList field in place. The comparator names its arguments in reverse, so the
     * result is descending on a 0/1 score where 1 means reservable: comparing a reservable parking
     * with an erroneous one gives compare(0, 1) = -1, so the reservable one sorts first.
     */
    public void sortReservable(List<Parking> list) {
        Collections.sort(pList, new Comparator<Parking>() {
            @Override
            public int compare(Parking parking2, Parking parking1) {
                int k = 0, l = 0;
                // && binds tighter than ||, so either a non-null, non-empty error string or a
                // reservable value of "0" gives the score 0.
                if (parking1.getmErreurs() != null && !parking1.getmErreurs().equals("") || parking1.getmReservable().equals("0"))
                    l = 0;
                else
                    l = 1;
                if (parking2.getmErreurs() != null && !parking2.getmErreurs().equals("") || parking2.getmReservable().equals("0"))
                    k = 0;
                else
                    k = 1;
                return Integer.valueOf(l).compareTo(Integer.valueOf(k));
            }
        });
    }

    /**
     * Orders pList by the last character of each parking type read as an integer, so of types "P3"
     * and "P1" the one ending in 1 comes first; a last character that is not a digit makes
     * Integer.valueOf throw NumberFormatException.
     */
    public void firstSort(List<Parking> list) {
        Collections.sort(pList, new Comparator<Parking>() {
            @Override
            public int compare(Parking parking, Parking parking2) {
                parking.getmParkingType();
                int k = parking.getmParkingType().length();
                String s = parking.getmParkingType().substring(k - 1);
                k = parking2.getmParkingType().length();
                String s1 = parking2.getmParkingType().substring(k - 1);
                return Integer.valueOf(s).compareTo(Integer.valueOf(s1));
            }
        });
    }

    /**
     * Vertical LinearLayoutManager whose vertical scrolling could be switched off through
     * isScrollEnabled; the flag is only ever true here, so it scrolls like its parent.
     */
    public class CustomGridLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        /**
         * Creates a vertical LinearLayoutManager
         *
         * @param context
         */
        public CustomGridLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }
    }
}
