/*
 * Shows the flights for one direction in a searchable, swipeable list and keeps that list loaded
 * while the fragment is visible. refreshFlightsList starts one of two background tasks, chosen by
 * an environment setting. Their success callbacks store the full list, its size and a start index,
 * then draw it through updateRecyclerView. Search text filters that stored list, and swipe
 * callbacks save each subscribed or unsubscribed flight and redraw the rows. onPause drops the
 * list so that the next onResume reloads it.
 */
package com.priroto.aeroportmp.fragment;

import android.app.SearchManager;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OneSignal;
import com.priroto.aeroportmp.EnvironmentConfiguration;
import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.adapter.FlightAdapter;
import com.priroto.aeroportmp.adapter.FlightTouchHelperCallback;
import com.priroto.aeroportmp.adapter.RecyclerViewPositionHelper;
import com.priroto.aeroportmp.adapter.SearchCursorAdapter;
import com.priroto.aeroportmp.custom.WrapContentLinearLayoutManager;
import com.priroto.aeroportmp.database.FlightDb;
import com.priroto.aeroportmp.model.Flight;
import com.priroto.aeroportmp.task.UpdateFlightsTask;
import com.priroto.aeroportmp.task.UpdateFlightsTaskRealTime;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.NetworkUtils;
import com.priroto.aeroportmp.util.Utils;
import com.priroto.aeroportmp.util.ViewUtils;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Fragment used to display list of flights
 */

public class FlightListFragment extends Fragment implements
        FlightTouchHelperCallback.OnFlightSubscribeListener,
        SearchView.OnQueryTextListener,
        SearchView.OnSuggestionListener,
        UpdateFlightsTask.OnUpdateFlightsListener,
        UpdateFlightsTaskRealTime.OnRealTimeUpdateFlightsListener {

    private RecyclerView mRecyclerView;

    /**
     * Built on the first successful load in updateRecyclerView, so it is still null when
     * onCreateView first attaches it. It holds the full list, while a shorter filtered list may
     * get a separate adapter.
     */
    private FlightAdapter mAdapter;

    /**
     * Index sent with the last successful update. Clearing the search text scrolls back to it.
     */
    private int mIndex;

    /**
     * Direction code taken from the arguments. It is passed to both tasks and stamped on every
     * flight saved by onSubscriptionEnd.
     */
    private String mFlightSens;

    private ProgressBar mProgressBar;

    private FlightTouchHelperCallback mFlightTouchHelperCallback;

    private SearchView mSearchView;

    private final Handler mHandler = new Handler();

    /**
     * Full, unfiltered list from the last successful update. Both search callbacks filter this
     * list, and it is cleared and set to null on pause and destroy.
     */
    private List<Flight> mListFlights;
    /**
     * Size of the list at load time. updateRecyclerView compares it with the size of the filtered
     * list to decide whether to swap in a fresh adapter.
     */
    private int mListFlightsSize;
    /**
     * The tasks are kept in fields so that onPause and onDestroy can cancel whichever one is
     * running.
     */
    private UpdateFlightsTask mTask;

    private UpdateFlightsTaskRealTime getRealTimeFlightsTask;

    /**
     * Pending refresh. It is removed before each refresh and on pause and destroy, so a queued
     * copy cannot run after the fragment stops.
     */
    private final Runnable mRunUpdate = new Runnable() {
        @Override
        public void run() {
            refreshFlightsList();
        }
    };

    private TextView mTextErrorMessage;

    /**
     * Factory constructor
     *
     * @param sens the sens associate to the fragment
     * @return A new instance of fragment FlightListFragment.
     */
    public static FlightListFragment newInstance(String sens) {
        Bundle args = new Bundle();
        // The argument key is a string resource, and onCreateView reads the same resource to get
        // the direction back.
        args.putString(MyApp.getContext().getString(R.string.tag_flight_sens), sens);
        FlightListFragment fragment = new FlightListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Log.d("DEBUG FLIGHT LIST", "FlightListFragment");

        View rootView = inflater.inflate(R.layout.fragment_flight_list, container, false);
        View topLayout = rootView.findViewById(R.id.topLayout);
        topLayout.setVisibility(View.VISIBLE);

        // init search view
        mSearchView = (SearchView) rootView.findViewById(R.id.searchView);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.text_search));

        mTextErrorMessage = (TextView) rootView.findViewById(R.id.text_error_message);
        mTextErrorMessage.setVisibility(View.GONE);

        // A tap anywhere on the search view expands it, not only a tap on its icon.
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.setIconified(false);
            }
        });

        // Suggestions start with no cursor. onQueryTextChange supplies one for each non-empty
        // text.
        mSearchView.setSuggestionsAdapter(new SearchCursorAdapter(MyApp.getContext(), null));
        mSearchView.setOnSuggestionListener(this);

        ViewUtils.setSearchViewTextSize(mSearchView, getResources().getInteger(R.integer.search_view_text_size));

        // Defaults to "D" only when there are no arguments at all. A bundle that lacks the key
        // yields null.
        mFlightSens = getArguments() != null ? getArguments().getString(getString(R.string.tag_flight_sens)) : "D";
        mRecyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        // On the first creation this attaches a null adapter, and the list shows nothing until a
        // load calls updateRecyclerView.
        mRecyclerView.setAdapter(mAdapter);

        if (getActivity() != null) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            Drawable mDivider = ContextCompat.getDrawable(getActivity(), R.drawable.separator);
            // Fails fast if the separator drawable cannot be loaded, before it reaches the
            // decoration.
            Objects.requireNonNull(mDivider);
            itemDecoration.setDrawable(mDivider);
            mRecyclerView.addItemDecoration(itemDecoration);
        }
        mProgressBar = (ProgressBar) rootView.findViewById(android.R.id.progress);


        // Swipes on rows go through this callback, which reports back to this fragment through the
        // onSubscription methods.
        mFlightTouchHelperCallback = new FlightTouchHelperCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mFlightTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        return rootView;
    }

    @Override
    public void onPause() {
        // Stops pending work first, then drops the list. Because Utils.isEmpty then sees nothing,
        // onResume reloads.
        mHandler.removeCallbacks(mRunUpdate);
        if (mTask != null) {
            mTask.cancel(true);
        }
        if (getRealTimeFlightsTask != null) {
            getRealTimeFlightsTask.cancel(true);
        }

        if (mListFlights != null) {
            mListFlights.clear();
        }
        mListFlights = null;

        super.onPause();
    }

    @Override
    public void onResume() {
        // A list that survived without a pause is kept, and only a missing or empty one triggers a
        // network reload.
        if (Utils.isEmpty(mListFlights)) {
            refreshFlightsList();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Same cleanup as onPause, for the case where the fragment is destroyed.
        mHandler.removeCallbacks(mRunUpdate);
        if (mTask != null) {
            mTask.cancel(true);
        }

        if (getRealTimeFlightsTask != null) {
            getRealTimeFlightsTask.cancel(true);
        }

        if (mListFlights != null) {
            mListFlights.clear();
        }
        mListFlights = null;

        super.onDestroy();
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false leaves keyboard selection of a suggestion to the default behavior.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        MatrixCursor cursor = (MatrixCursor) mSearchView.getSuggestionsAdapter().getItem(position);
        // Puts the suggestion text into the query and submits it, which runs onQueryTextSubmit
        // with that text.
        mSearchView.setQuery(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)), true);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // With no data loaded, the query is consumed and nothing is filtered.
        if (Utils.isEmpty(mListFlights)) {
            return true;
        }

        // Submitting closes the suggestion list by removing its cursor, then shows the matches
        // from the top.
        mSearchView.getSuggestionsAdapter().changeCursor(null);
        updateRecyclerView(Utils.filter(mListFlights, query), 0, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (Utils.isEmpty(mListFlights)) {
            return true;
        }

        // Empty text restores the full list and scrolls back to the index from the last update.
        if (Utils.isEmpty(newText)) {
            updateRecyclerView(mListFlights, mIndex, true);
        } else {
            mSearchView.getSuggestionsAdapter().changeCursor(SearchCursorAdapter.buildCursor(newText));
            updateRecyclerView(Utils.filter(mListFlights, newText), 0, true);
        }

        return true;
    }

    @Override
    public void onSubscriptionEnd(Flight flight, boolean subscribe, final List<String> idFlightsAddSub, final List<String> idFlightsRemoveSub) {
        // A null flight is ignored, so nothing is saved and the rows are not redrawn.
        if (flight == null) {
            return;
        }
        Log.d("TESTTEST", "onSubscriptionEnd subscribe id" + flight.getId() );
        // The direction, subscription state and current time are written onto the flight before it
        // is stored, so the saved record reflects this swipe.
        flight.setSens(mFlightSens);
        flight.setSubscribed(subscribe);
        flight.setFollowUpTime(System.currentTimeMillis());
        FlightDb.getInstance().insert(flight);
        // Row updates are posted to the main looper, and the adapter receives the two id lists
        // from the callback.
        Handler mainHandler = new Handler(MyApp.getContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
               ((FlightAdapter) mRecyclerView.getAdapter()).setAddSub(idFlightsAddSub);
               ((FlightAdapter) mRecyclerView.getAdapter()).setRemoveSub(idFlightsRemoveSub);
               mRecyclerView.getAdapter().notifyDataSetChanged();
               // Clearing the pool makes rows bind fresh holders instead of reusing ones drawn
               // with the old subscription state.
               mRecyclerView.getRecycledViewPool().clear();
            }
        });

        // Refreshes the tracked-flights badge and logs which action the swipe took.
        MainActivity.getInstance().updateTrakingFlightsBadgeCount();
        AnalyticsUtils.trackButtonClick(subscribe ? R.string.tag_button_flights_subscribe : R.string.tag_button_flights_unsubscribe);
    }

    @Override
    public void onSubscriptionStart(String idFlight, Flight flight, final List<String> idFlightsAddSub, final List<String> idFlightsRemoveSub) {
        Log.d("TESTTEST", "onSubscriptionStart subscribe" + flight.getId() );
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((FlightAdapter) mRecyclerView.getAdapter()).setAddSub(idFlightsAddSub);
                ((FlightAdapter) mRecyclerView.getAdapter()).setRemoveSub(idFlightsRemoveSub);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSubscriptionFail(String idFlight, Flight flight, final List<String> idFlightsAddSub, final List<String> idFlightsRemoveSub) {
        Log.d("TESTTEST", "onSubscriptionFail subscribe" + flight.getId());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((FlightAdapter) mRecyclerView.getAdapter()).setAddSub(idFlightsAddSub);
                ((FlightAdapter) mRecyclerView.getAdapter()).setRemoveSub(idFlightsRemoveSub);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    public void refreshFlightsList() {
        // With no network, only the error text is shown. No task starts and the current list is
        // left as it is.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorMessage(R.string.message_not_internet_error);
            return;
        }

        // Drops any queued refresh so that only this one runs.
        mHandler.removeCallbacks(mRunUpdate);

        // The search is reset and the keyboard hidden, so the new data is not shown through an old
        // filter.
        mSearchView.setQuery(null, false);
        Utils.hideKeyboard(MainActivity.getInstance(), mSearchView);

        mProgressBar.setVisibility(View.VISIBLE);
        mTextErrorMessage.setVisibility(View.GONE);

        // The environment name picks the loader. "Recette 1" and "Production 1" use
        // UpdateFlightsTask, and "Recette" and "Production" use the real-time task. Any other name
        // starts no task, and the progress bar stays visible.
        final String value = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("VOLS TEMPS REEL").getName();

        if (value.equals("Recette 1") || value.equals("Production 1")) {
            mTask = new UpdateFlightsTask(mFlightSens, this);
            mTask.execute();

        } else if (value.equals("Recette") || value.equals("Production")) {
            getRealTimeFlightsTask = new UpdateFlightsTaskRealTime(mFlightSens, this);
            getRealTimeFlightsTask.execute();

        }
    }

    /**
     * Draws a list and picks the scroll target. Suppose 40 flights were loaded and a search leaves
     * 5: since 40 > 5, a new adapter shows the 5 and mAdapter keeps its list. Once the search is
     * cleared, 40 is not greater than 40, so mAdapter receives the full list and is attached
     * again.
     */
    private void updateRecyclerView(final List<Flight> filteredList, int index, boolean scrollToPositionIndex) {
        mProgressBar.setVisibility(View.GONE);

        try {
            RecyclerViewPositionHelper recyclerViewPositionHelper = RecyclerViewPositionHelper.createHelper(mRecyclerView);
            // Read before any adapter swap, so this is the first visible position of the rows
            // shown until now.
            int firstVisibleItemPosition = recyclerViewPositionHelper.findFirstVisibleItemPosition();
            FlightAdapter newAdapter = null;
            if (mAdapter == null) {
                mAdapter = new FlightAdapter(filteredList);
                mAdapter.notifyDataSetChanged();
            } else {
                if (mListFlightsSize > filteredList.size()) {
                    newAdapter = new FlightAdapter(filteredList);
                } else {
                    mAdapter.setList(filteredList);
                    mAdapter.notifyDataSetChanged();
                }
                // Old holders are discarded because the rows may now come from a different adapter
                // or list.
                mRecyclerView.getRecycledViewPool().clear();
            }

            if (newAdapter != null) {
                mRecyclerView.setAdapter(newAdapter);
            } else {
                mRecyclerView.setAdapter(mAdapter);
            }
            // An empty result only shows a toast, and no scroll is attempted.
            if (Utils.isEmpty(filteredList)) {
                MyApp.showToast(R.string.text_search_no_result);
            } else if (scrollToPositionIndex) {
                mRecyclerView.scrollToPosition(index);
            } else {
                // This keeps the reader's place across a reload. If item 12 was first visible, the
                // list stays at 12. If nothing was visible (NO_POSITION), it goes to the index from
                // the update.
                int scrollPosition = firstVisibleItemPosition != RecyclerView.NO_POSITION ? firstVisibleItemPosition : index;
                mRecyclerView.scrollToPosition(scrollPosition);
            }
        } catch (Exception e) {
            MyApp.showToast(R.string.message_standard_error);
            showErrorMessage(R.string.message_standard_error_try_again);
        }
    }

    @Override
    public void onUpdateSuccess(List<Flight> flightList, int index) {
        // The full list, its size and its index are stored before drawing, so search and resume
        // work from this data.
        mListFlights = flightList;
        mListFlightsSize = flightList.size();
        mIndex = index;

        updateRecyclerView(mListFlights, index, false);

        // Each flight returned for purge has its notification tag, keyed by the flight id,
        // deleted. Success and failure are both ignored.
        if (!FlightDb.getInstance().getSubscribedFlightsListForPurge().isEmpty()) {
            for (Flight flight : FlightDb.getInstance().getSubscribedFlightsListForPurge()) {
                OneSignal.deleteTag(flight.getId(), new OneSignal.ChangeTagsUpdateHandler() {
                    @Override
                    public void onSuccess(JSONObject tags) {
                    }

                    @Override
                    public void onFailure(OneSignal.SendTagsError error) {
                    }
                });
            }
        }
    }

    @Override
    public void onUpdateError() {
        // The spinner is hidden and the error text stays until the next refresh hides it.
        MyApp.showToast(R.string.message_standard_error);
        mProgressBar.setVisibility(View.GONE);
        showErrorMessage(R.string.message_standard_error_try_again);
    }

    @Override
    public void onRealTimeUpdateSuccess(List<Flight> filteredList, int index) {
        // Same storage as onUpdateSuccess, but with no tag purge afterwards.
        mListFlights = filteredList;
        mListFlightsSize = filteredList.size();
        mIndex = index;
        updateRecyclerView(mListFlights, mIndex, false);
    }

    @Override
    public void onRealTimeUpdateError() {
        MyApp.showToast(R.string.message_standard_error);
        mProgressBar.setVisibility(View.GONE);
        showErrorMessage(R.string.message_standard_error_try_again);
    }

    /**
     * Only refreshFlightsList hides this text again, when a new load starts.
     */
    private void showErrorMessage(int messageId) {
        mTextErrorMessage.setVisibility(View.VISIBLE);
        mTextErrorMessage.setText(messageId);
    }
}
