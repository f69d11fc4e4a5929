/*
 * Shows the flights the user follows, read from FlightDb, in a grid, and lets the user stop
 * following one. Tapping a card's cancel action opens a confirmation dialog. On OK the flight is
 * deleted either at once, or only after its OneSignal tag removal succeeds when the
 * "pref_onesignal" preference is on. Pull-to-refresh starts two real-time update tasks, and each
 * success rebuilds the adapter from the database. The OneSignal listener registered in onCreate
 * reloads the list on each push and is removed in onDestroy, while mIdFlightsRemoveSub carries the
 * ids with a pending unsubscription to the adapter.
 */
package com.priroto.aeroportmp.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priroto.aeroportmp.EnvironmentConfiguration;
import com.priroto.aeroportmp.Interface.FlightsTrakingInterface;
import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.adapter.GridSpacingItemDecoration;
import com.priroto.aeroportmp.adapter.SuiviAdapter;
import com.priroto.aeroportmp.components.GradientLoadingBar;
import com.priroto.aeroportmp.custom.AlertDialogFragment;
import com.priroto.aeroportmp.database.FlightDb;
import com.priroto.aeroportmp.model.Flight;
import com.priroto.aeroportmp.oneSignal.OneSignalNotificationService;
import com.priroto.aeroportmp.oneSignal.OneSignalUtils;
import com.priroto.aeroportmp.task.UpdateFlightsTaskRealTime;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment présentant la liste de vols sélectionnés pour le suivi.
 *
 */
public class SuiviListFragment extends AbstractActionBarFragment implements UpdateFlightsTaskRealTime.OnRealTimeUpdateFlightsListener, SuiviAdapter.OnSuiviInteractionListener, AlertDialogFragment.AlertDialogFragmentListener, OneSignalNotificationService.OnNotificationReceivedListener {

    /**
     * Kept as fields only so onDestroy can cancel a task that is still running.
     */
    private UpdateFlightsTaskRealTime getRealTimeFlightsTask;
    private UpdateFlightsTaskRealTime getRealTimeArrivalsTask;

    private Flight mSelectedFlight;
    private SuiviAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mParentLayout;
    private TextView mTextView;
    private ProgressBar mProgressBar;
    /**
     * Ids whose OneSignal tag removal is still in progress; an id is added on confirmation and
     * removed in both the success and failure callbacks, and the list is handed to the adapter
     * through setRemoveSub.
     */
    private List<String> mIdFlightsRemoveSub = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Latest list read from FlightDb; it is reassigned on resume, after a real-time update and on
     * each push notification.
     */
    List<Flight> flightList;
    /**
     * Optional listener called after each deletion; stays null until setFlightTrakingCallBack is
     * called.
     */
    FlightsTrakingInterface flightsTrakingInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole life of the fragment and paired with the removal in onDestroy.
        OneSignalNotificationService.setOnNotificationReceivedListener(this);

        // These inherited settings choose the title, the analytics screen tag and the back and
        // update buttons for this screen.
        mResTitle = R.string.text_suivi;
        mAnalyticsScreenResId = R.string.tag_screen_follow_up;
        mBackButtonDisplayed = true;
        mUpdateButtonDisplayed = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_flight_suivi_list, container, false);

        // purge des vols suivis à chaque entrée
        FlightDb.getInstance().purgeSubscribedFlights();

        mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);

        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(),
                getResources().getInteger(R.integer.num_columns));


        mRecyclerView.setLayoutManager(layoutManager);

        mTextView = (TextView) view.findViewById(android.R.id.text1);
        // The empty-state text is shown only when no subscribed flight remains after the purge.
        mTextView.setVisibility(Utils.isEmpty(FlightDb.getInstance().loadSubscribedFlights()) ? View.VISIBLE : View.GONE);

        // Uses the same column count as the layout manager, with 10 dp converted to pixels as the
        // spacing.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getInteger(R.integer.num_columns),
                Utils.dpToPx(10), true));

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.suivi_list_pullRef);
        mProgressBar = (ProgressBar) view.findViewById(android.R.id.progress);

        mParentLayout = getActivity().findViewById(android.R.id.content);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFlightsList();
                // The swipe spinner is stopped at once; progress of the tasks is shown by
                // mProgressBar instead, which the task callbacks hide.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {

        flightList = FlightDb.getInstance().loadSubscribedFlights();
        // The adapter is rebuilt on every resume, so deletions or updates made while the screen
        // was away are shown.
        mAdapter = new SuiviAdapter(FlightDb.getInstance().loadSubscribedFlights(), this);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.invalidate();
        super.onResume();
    }

    @Override
    public void onSuiviInteraction(Flight flight) {
        // The click is tracked before the null check, so a null flight still counts as a click.
        AnalyticsUtils.trackButtonClick(R.string.tag_button_follow_up_cancel);

        if (flight == null) {
            return;
        }

        // Kept for onClickPositiveButton, because the dialog callback receives only the dialog.
        mSelectedFlight = flight;
        Log.d("TESTEST", "onSuiviInteraction: flight ID :" + mSelectedFlight.getId());
        AlertDialogFragment.newInstance(-1, R.string.message_delete_follow,
                android.R.string.ok, android.R.string.cancel, this).show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onClickPositiveButton(AlertDialogFragment dialog) {

        // With the OneSignal preference on, the flight's tag is deleted first and the flight is
        // removed once that succeeds.
        if (PreferenceManager.getDefaultSharedPreferences(MyApp.getContext()).getBoolean("pref_onesignal", false)) {
            final String loadSubmitMessage = "D\u00e9sabonnement du vol " + mSelectedFlight.getCompanyCode()
                    + mSelectedFlight.getFlightCode() + "\nveuillez patienter ...";
            // The id is added before the asynchronous request so the adapter sees it as pending
            // while the request runs.
            mIdFlightsRemoveSub.add(mSelectedFlight.getId());
            updateSendTagContainerView(View.VISIBLE, loadSubmitMessage);
            OneSignalUtils.manageFlightNotification(mSelectedFlight, false, new OneSignalUtils.ChangeTagsUpdateHandler() {
                @Override
                public void onSuccess(final Flight flight, JSONObject tags) {

                    // The toast is posted to the UI thread because this handler is a callback from
                    // OneSignalUtils.
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The plural message is chosen when ids are still in the pending list
                            // at the moment the runnable runs.
                            if (mIdFlightsRemoveSub.size() > 0) {
                                MyApp.showToast(R.string.message_canceled_flights_tracking);
                            } else {
                                MyApp.showToast(R.string.message_canceled_flight_tracking);
                            }



                        }
                    });

                    // The id leaves the pending list before deleteFlight, so the adapter's list
                    // and the pending ids are updated together.
                    mIdFlightsRemoveSub.remove(flight.getId());
                    deleteFlight(flight.getId());
                    updateSendTagContainerView(View.GONE, "");
                }

                @Override
                public void onFailure(final Flight flight, OneSignalUtils.SendTagsError error) {

                    // On failure the flight stays in the database and only its pending mark and
                    // the loading bar are cleared.
                    mIdFlightsRemoveSub.remove(flight.getId());
                    updateSendTagContainerView(View.GONE, "Erreur d\u00e9sabonnement du vol " + flight.getCompanyCode()
                            + flight.getFlightCode() + "\nveuillez patienter ...");
                }
            });
        } else {
            // Without the preference there is no remote tag to remove, so the flight is deleted at
            // once.
            deleteFlight(mSelectedFlight.getId());
            updateSendTagContainerView(View.GONE, "");
        }
        // The dialog is dismissed right away and does not wait for the OneSignal request.
        dialog.dismiss();
    }

    /**
     * Deletes the row, reloads the remaining subscriptions into the adapter and toggles the
     * empty-state text on the UI thread, since it can be called from the OneSignal success
     * callback. The optional tracking listener is then notified.
     */
    private void deleteFlight(final String flightId) {
        FlightDb.getInstance().delete(flightId);

        final List<Flight> list = FlightDb.getInstance().loadSubscribedFlights();
        mAdapter.setList(list);
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextView.setVisibility(Utils.isEmpty(list) ? View.VISIBLE : View.GONE);
            }
        });
        if (flightsTrakingInterface != null) {
            flightsTrakingInterface.callback();
        }

    }

    /**
     * Looks up the gradient loading bar in MainActivity and sets its visibility on the UI thread.
     */
    private void loadingBar(final int visibility) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GradientLoadingBar myLoadingBar =
                        (GradientLoadingBar) MainActivity.getInstance().findViewById(R.id.gradient_loading_bar);
                myLoadingBar.setVisibility(visibility);
            }
        });

    }

    @Override
    public void onClickNegativeButton(AlertDialogFragment dialog) {
        dialog.dismiss();
    }

    public void setFlightTrakingCallBack(FlightsTrakingInterface flightsTrakingInterface) {
        this.flightsTrakingInterface = flightsTrakingInterface;
    }

    /**
     * Shows or hides the loading bar, hands the current pending ids to the adapter and redraws
     * every item on the UI thread.
     */
    public void updateSendTagContainerView(int visibility, String message) {
        loadingBar(visibility);
        mAdapter.setRemoveSub(mIdFlightsRemoveSub);
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Called after a real-time update; a new adapter is built only when the database still holds
     * subscribed flights, so an empty result keeps the current adapter.
     */
    public void updateRecyclerView() {
        mProgressBar.setVisibility(View.GONE);
        flightList = FlightDb.getInstance().loadSubscribedFlights();
        if (!Utils.isEmpty(flightList)) {
            mAdapter = new SuiviAdapter(flightList, this);
            mAdapter.setRemoveSub(mIdFlightsRemoveSub);
            mRecyclerView.invalidate();
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.invalidate();
                }
            });
        }
    }


    @Override
    public void onNotificationReceived() {
        // Pushes arrive on OneSignal's worker thread, and the views may only change on the UI thread.
        MainActivity.getInstance().runOnUiThread(() -> {
            flightList = FlightDb.getInstance().loadSubscribedFlights();
            mAdapter.setList(flightList);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.invalidate();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts a task that is already running.
        if (getRealTimeFlightsTask != null) {
            getRealTimeFlightsTask.cancel(true);
        }
        if (getRealTimeArrivalsTask != null) {
            getRealTimeArrivalsTask.cancel(true);
        }
        // Unregisters, unless another screen has registered since.
        OneSignalNotificationService.removeOnNotificationReceivedListener(this);
    }

    public void refreshFlightsList() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Real-time tasks start only when the environment selected for "VOLS TEMPS REEL" is named
        // "Recette" or "Production".
        String root = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("VOLS TEMPS REEL").getName();
        if (root.equals("Recette") || root.equals("Production")) {
            // Arrivals ("A") and departures ("D") are fetched in parallel; each success calls
            // updateRecyclerView, so the list is rebuilt once per task.
            getRealTimeArrivalsTask = new UpdateFlightsTaskRealTime("A", this);
            getRealTimeArrivalsTask.execute();
            getRealTimeFlightsTask = new UpdateFlightsTaskRealTime("D", this);
            getRealTimeFlightsTask.execute();
        }

        // recuperer nouvelles list depuis server
    }

    /**
     * The list and type passed in are ignored; updateRecyclerView reads the flights again from
     * FlightDb.
     */
    @Override
    public void onRealTimeUpdateSuccess(List<Flight> list, int type) {
        // updated sur DB ----- rafrachissement des vols suivie
        updateRecyclerView();

    }

    @Override
    public void onRealTimeUpdateError() {

        // mettre a jour dans la vue
        mProgressBar.setVisibility(View.GONE);
    }
}
