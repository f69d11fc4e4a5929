/*
 * Lets the user choose departures or arrivals, a destination airport and a start date, then runs
 * SearchFlightsTask and shows the returned flights in a list. The radio group, destination picker
 * and date picker each call back into this fragment, which keeps the choices in mRadioId, mCity
 * and mTime. A search with no network or no city stops early. A non-empty result hides the search
 * form and shows the result layout. Hiding the menu restores the form.
 */
package com.priroto.aeroportmp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.adapter.FlightAdapter;
import com.priroto.aeroportmp.custom.AlertDialogFragment;
import com.priroto.aeroportmp.custom.DatePickerFragment;
import com.priroto.aeroportmp.model.City;
import com.priroto.aeroportmp.model.FlightSearch;
import com.priroto.aeroportmp.task.SearchFlightsTask;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.DateUtils;
import com.priroto.aeroportmp.util.NetworkUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.List;

public class SearchFragment extends AbstractFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, DatePickerFragment.DatePickerFragmentListener, DestinationListFragment.OnDestinationSelectedListener, SearchFlightsTask.OnSearchManagerListener {

    private RadioGroup mRadioGroup;
    /**
     * Id of the checked radio button; it chooses the "to"/"from" wording and the "D"/"A" search
     * code.
     */
    private int mRadioId;
    private View mSearchLayout;
    private View mResultLayout;
    private TextView mToFromView;
    private TextView mDateView;
    private TextView mResultTitle;
    /**
     * Null until a destination is picked; the search button refuses to search while it is null.
     */
    private City mCity;
    private RecyclerView mRecyclerView;
    /**
     * Epoch milliseconds of the chosen date, starting at the moment the view is created.
     */
    private long mTime;
    private ProgressBar mProgressBar;
    private FlightAdapter mAdapter;

    /**
     * Kept so onDateSet and onCancel can dismiss the same dialog that onClick showed.
     */
    private DatePickerFragment mDatePickerFragment;

    public SearchFragment() {
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_search, container, false);

        mRadioGroup = view.findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Tablets lay the radio buttons side by side with no top margin; phones stack them full
        // width below a top margin.
        mRadioGroup.setOrientation(MyApp.isTablet() ? RadioGroup.HORIZONTAL : RadioGroup.VERTICAL);

        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(MyApp.isTablet() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(0, MyApp.isTablet() ? 0 : (int) getResources().getDimension(R.dimen.search_margin_top), 0, 0);
        mRadioGroup.setLayoutParams(marginLayoutParams);

        mToFromView = view.findViewById(R.id.text_to_from);
        mDateView = view.findViewById(R.id.text_date);

        mTime = System.currentTimeMillis();
        mDateView.setText(getString(R.string.format_spaced, getString(R.string.text_from_date), DateUtils.convertLongToDate(mTime)));

        // The listener is already attached, so this check runs onCheckedChanged and fills
        // mToFromView; mToFromView has to be found before this line.
        mRadioGroup.check(R.id.radio_departures);
        mRadioId = mRadioGroup.getCheckedRadioButtonId();

        view.findViewById(R.id.layout_destination).setOnClickListener(this);
        view.findViewById(R.id.layout_date).setOnClickListener(this);
        view.findViewById(R.id.btn_search).setOnClickListener(this);

        mSearchLayout = view.findViewById(R.id.search_layout);
        mResultLayout = view.findViewById(R.id.result_layout);
        mResultTitle = view.findViewById(R.id.text_result);

        mRecyclerView = view.findViewById(android.R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.separator));
        mRecyclerView.addItemDecoration(itemDecorator);

        mProgressBar = view.findViewById(android.R.id.progress);
        return view;
    }

    private String generateDestinationText() {
        // Departures read as "to" and anything else as "from"; the airport name is appended only
        // when a city with a non-empty name is selected.
        String text = mRadioId == R.id.radio_departures ? getString(R.string.text_to) : getString(R.string.text_from);

        if (mCity != null && !Utils.isEmpty(mCity.getAirportName())) {
            text = getString(R.string.format_spaced, text, mCity.getAirportName());
        }

        return text;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mRadioId = checkedId;
        mToFromView.setText(generateDestinationText());
    }

    @Override
    public void onDestinationSelected(City city) {
        mCity = city;
        // Picking a destination restores the flights title and pops the destination list added by
        // onClick.
        getMainActivity().getSupportActionBar().setTitle(R.string.text_vols);
        mToFromView.setText(generateDestinationText());
        getMainActivity().popBackStack();
        AnalyticsUtils.trackButtonClick(R.string.tag_button_search_destination_selected);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.layout_destination:
                String tag = DestinationListFragment.class.getName();
                // This fragment is handed to the destination list as its selection listener.
                MainActivity.getInstance().addFragment(DestinationListFragment.newInstance(this), tag, false);
                break;

            case R.id.layout_date:
                mDatePickerFragment = DatePickerFragment.newInstance(mTime);
                mDatePickerFragment.setListener(this);
                mDatePickerFragment.show(getActivity().getSupportFragmentManager(), "");
                break;

            case R.id.btn_search:

                // Without a network connection the search stops after a toast, before the
                // analytics event is tracked.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    MyApp.showToast(R.string.message_offline);
                    return;
                }

                AnalyticsUtils.trackButtonClick(R.string.tag_button_search_start);
                if (mCity == null) {
                    AlertDialogFragment.newInstance(-1, R.string.text_search_mandatory, android.R.string.ok, -1).show(getActivity().getSupportFragmentManager(), "");
                } else {
                    // The task gets the direction code, the airport code and the date formatted
                    // for the search, and reports back through onSearchComplete. The progress bar
                    // stays visible until then.
                    String buttonType = mRadioId == R.id.radio_departures ? "D" : "A";
                    mProgressBar.setVisibility(View.VISIBLE);
                    SearchFlightsTask searchFlightsTask = new SearchFlightsTask(this);
                    searchFlightsTask.execute(buttonType, mCity.getAirportCode(), DateUtils.convertLongToDateSearch(mTime));
                }
                break;
        }
    }

    @Override
    public void onDateSet(long time) {
        mTime = time;
        // Dismisses the dialog that onClick stored, then shows the new date in the same format
        // used at start-up.
        mDatePickerFragment.dismiss();
        mDateView.setText(getString(R.string.format_spaced, getString(R.string.text_from_date), DateUtils.convertLongToDate(mTime)));
        AnalyticsUtils.trackButtonClick(R.string.tag_button_search_date_selected);
    }

    @Override
    public void onCancel() {
        mDatePickerFragment.dismiss();
    }


    @Override
    public void onSearchComplete(List<FlightSearch> flights) {

        mProgressBar.setVisibility(View.GONE);

        // null means the search failed and an empty list means no flights. In both cases the
        // search form stays visible and only the progress bar is hidden.
        if (flights == null) {
            MyApp.showToast(R.string.message_standard_error);
        } else if (Utils.isEmpty(flights)) {
            MyApp.showToast(R.string.text_search_no_result);
        } else {
            displayComponents(false);
            String airportName = "";
            if (mCity != null) {
                airportName = mCity.getAirportName();
            }

            // The task can finish after the fragment has been detached, and getString needs an
            // attached fragment, so the title is set only while attached.
            if (isAdded()) {
                mResultTitle.setText(getString(R.string.text_search_result, Integer.toString(flights.size()), airportName));
            }

            mAdapter = new FlightAdapter(flights);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.invalidate();
        }
    }

    /**
     * true shows the search form and hides the back button; false shows the results and the back
     * button. The matching screen is tracked each time.
     */
    public void displayComponents(boolean display) {

        if (mSearchLayout != null) {
            mSearchLayout.setVisibility(display ? View.VISIBLE : View.GONE);
        }

        if (mResultLayout != null) {
            mResultLayout.setVisibility(display ? View.GONE : View.VISIBLE);
        }

        if (getActivity() != null) {
            getMainActivity().setBackButtonVisibility(!display);
        }

        AnalyticsUtils.trackScreen(display ? R.string.tag_screen_search : R.string.tag_screen_results);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);

        // Whenever the menu is hidden, the fragment returns to the search form, so results do not
        // stay on screen.
        if (!visible) {
            displayComponents(true);
        }
    }

}
