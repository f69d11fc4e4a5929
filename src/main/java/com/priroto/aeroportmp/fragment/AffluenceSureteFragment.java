/*
 * Shows waiting times fetched by GetAffluenceHallTask, writing each item into the TextView whose
 * id is built from the item's code. refreshList stamps the current time, shows the progress bar
 * and starts the task with this fragment as listener. onListAllSuccess or onListallError then ends
 * the progress display, and on success onBindViewHolder fills the views. suretePifs holds the
 * fetched list and is dropped on pause and destroy, and onResume calls refreshList when
 * Utils.isEmpty(suretePifs) holds. A swipe gesture also calls refreshList.
 */
package com.priroto.aeroportmp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.model.AffluencePif;
import com.priroto.aeroportmp.task.GetAffluenceHallTask;
import com.priroto.aeroportmp.util.NetworkUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.Date;
import java.util.List;

/****************************************************************************************************/
public class AffluenceSureteFragment extends AbstractFragment implements GetAffluenceHallTask.GetAffluenceHallListener {

    private View mView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar mProgressBar;
    private ScrollView mScollView;
    private TextView dateLoadingTextView;
    private GetAffluenceHallTask mTask;
    /**
     * Last list delivered to onListAllSuccess; null before the first result and again after
     * onPause or onDestroy.
     */
    private List<AffluencePif> suretePifs;

    /****************************************************************************************************/
    public AffluenceSureteFragment() {
        //Required empty public constructor;
    }

    /****************************************************************************************************/
    public static AffluenceSureteFragment newInstance() {
        Bundle args = new Bundle();
        AffluenceSureteFragment fragment = new AffluenceSureteFragment();

        fragment.setArguments(args);

        return fragment;
    }

    /****************************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_affluence_surete, container, false);
        refreshLayout = (SwipeRefreshLayout)mView.findViewById(R.id.affluence_PIF_pullRef);
        mProgressBar = (ProgressBar) mView.findViewById(android.R.id.progress);
        mScollView = (ScrollView)mView.findViewById(R.id.scrollViewSurete);
        dateLoadingTextView = (TextView)mView.findViewById(R.id.dateLoadingSureteTextView);
        // Hidden until the first successful load: onListAllSuccess makes it visible, and an error
        // alone never shows it.
        mScollView.setVisibility(View.GONE);
        return mView;
    }

    /****************************************************************************************************/
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
                // The swipe spinner is stopped at once because refreshList shows its own progress
                // bar; when offline refreshList returns early and the spinner still stops.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /****************************************************************************************************/
    @Override
    public void onPause() {
        // Cancel the fetch in flight, if one was started, as the fragment leaves the foreground.
        if (mTask != null) {
            mTask.cancel(true);
        }

        if (suretePifs != null) {
            suretePifs.clear();
        }

        // Dropping the list makes the next onResume fetch again instead of reusing values from
        // before the pause.
        suretePifs = null;
        super.onPause();
    }

    /****************************************************************************************************/
    @Override
    public void onResume() {
        // Fetch only when Utils.isEmpty says there is nothing to show; after a pause the list is
        // null.
        if (Utils.isEmpty(suretePifs)) {
            refreshList();
        }

        super.onResume();
    }

    /****************************************************************************************************/
    @Override
    public void onDestroy() {
        // Same teardown as onPause, for the case where the fragment is destroyed.
        if (mTask != null) {
            mTask.cancel(true);
        }

        if (suretePifs != null) {
            suretePifs.clear();
        }

        suretePifs = null;
        super.onDestroy();
    }

    /****************************************************************************************************/
    @Override
    public void onListAllSuccess(List<AffluencePif> result) {
        // Success path: hide the progress bar, reveal the scroll view hidden in onCreateView, keep
        // the list and write its values into the layout.
        mProgressBar.setVisibility(View.GONE);
        mScollView.setVisibility(View.VISIBLE);
        suretePifs = result;
        onBindViewHolder();
    }

    @Override
    public void onListallError() {
        // Failure only shows a toast and hides the progress bar; previously shown values stay,
        // while the timestamp already shows the time of this failed attempt.
        MyApp.showToast(R.string.message_affluence_error);
        mProgressBar.setVisibility(View.GONE);
    }



    /****************************************************************************************************/
    public void refreshList() {
        // Without a network nothing changes: no progress bar, no new timestamp and no fetch.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);

        // Ajouter ici l'horaire de mise à jour :
        java.text.DateFormat dateFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
        // Short time style of the default locale, so a request at 14:05 in a 24-hour locale shows
        // "14:05*"; the time is that of the request, written before any result arrives.
        String date = dateFormat.format(new Date());
        dateLoadingTextView.setText(date + "*");
         // ************************************************************** //
        mTask = new GetAffluenceHallTask(this);
        // A new task is created on every call and replaces the previous reference, so only the
        // latest one can be cancelled by onPause or onDestroy.
        mTask.execute();
    }


    /****************************************************************************************************/
    private void onBindViewHolder() {

        if (suretePifs == null) {
            return;
        }
        for ( AffluencePif component :suretePifs) {
            // Each item's code selects its view: code "A1" gives the resource name
            // text_affluence_temps_A1, looked up as an id in the app package, so every returned
            // code has to match an id declared in fragment_affluence_surete.
            String containerId = "text_affluence_temps_" + component.getCodeAffluence();
            int id = getResources().getIdentifier(containerId, "id", getMainActivity().getPackageName());
            TextView textView = (TextView)mView.findViewById(id);
            textView.setText( component.getWaitingTime() );
        }
    }
}
