/*
 * Shows the same fetched waiting times as AffluenceSureteFragment, inflating the same layout and
 * following the same cycle. refreshList stamps the time and starts GetAffluenceHallTask, the
 * listener callbacks end the progress display, and onBindViewHolder writes each item's waiting
 * time into the TextView named after its code. Three containers of that layout are also made
 * clickable, and a tap on any of them opens AffluenceTabsFragment on its tab at index 1, which
 * holds an AffluenceSureteFragment. The list is dropped on pause and destroy so that a later
 * resume can fetch again.
 */
package com.priroto.aeroportmp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.model.AffluencePif;
import com.priroto.aeroportmp.task.GetAffluenceHallTask;
import com.priroto.aeroportmp.util.NetworkUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.Date;
import java.util.List;

/****************************************************************************************************/
public class  AffluenceSureteHomeFragment extends AbstractFragment implements GetAffluenceHallTask.GetAffluenceHallListener, View.OnClickListener{

    private View mView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar mProgressBar;
    private ScrollView mScollView;
    private TextView dateLoadingTextView;
    private GetAffluenceHallTask mTask;
    /**
     * Last list delivered to onListAllSuccess; null before the first result and after onPause or
     * onDestroy.
     */
    private List<AffluencePif> suretePifs;

    /**
     * Three tappable blocks of the layout; all use this fragment as click listener, and onClick
     * does the same thing whichever was tapped.
     */
    private LinearLayout affluenceHallA;
    private LinearLayout affluenceHallB;
    private LinearLayout affluenceTerminal2;

    /****************************************************************************************************/
    public AffluenceSureteHomeFragment () {
        //Required empty public constructor;
    }

    /****************************************************************************************************/
    public static AffluenceSureteHomeFragment newInstance() {
        Bundle args = new Bundle();
        AffluenceSureteHomeFragment fragment = new AffluenceSureteHomeFragment ();

        fragment.setArguments(args);

        return fragment;
    }

    /****************************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Same layout as AffluenceSureteFragment, so every id looked up below, including the three
        // containers, has to exist in it.
        mView = inflater.inflate(R.layout.fragment_affluence_surete, container, false);
        refreshLayout = (SwipeRefreshLayout)mView.findViewById(R.id.affluence_PIF_pullRef);
        mProgressBar = (ProgressBar) mView.findViewById(android.R.id.progress);
        mScollView = (ScrollView)mView.findViewById(R.id.scrollViewSurete);
        dateLoadingTextView = (TextView)mView.findViewById(R.id.dateLoadingSureteTextView);
        affluenceHallA= (LinearLayout)mView.findViewById(R.id.affluence_container_hallA);
        affluenceHallB = (LinearLayout)mView.findViewById(R.id.affluence_container_hallb);
        affluenceTerminal2 = (LinearLayout)mView.findViewById(R.id.affluence_container_term2);
        // Hidden until the first successful load; an error alone never makes it visible.
        mScollView.setVisibility(View.GONE);
        return mView;
    }

    /****************************************************************************************************/
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        affluenceHallA.setOnClickListener(this);

        affluenceHallB.setOnClickListener(this);
        affluenceTerminal2.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
                // The swipe spinner stops at once because refreshList shows the progress bar
                // instead, even when it returns early for lack of network.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /****************************************************************************************************/
    @Override
    public void onPause() {
        // Cancel the fetch in flight, if one was started, when leaving the foreground.
        if (mTask != null) {
            mTask.cancel(true);
        }

        if (suretePifs != null) {
            suretePifs.clear();
        }

        // Dropping the list makes the next onResume request fresh values rather than reuse the old
        // ones.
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
        // Same teardown as onPause, for when the fragment is destroyed.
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
        // Success path: hide the progress bar, reveal the scroll view, keep the list and write its
        // values into the layout.
        mProgressBar.setVisibility(View.GONE);
        mScollView.setVisibility(View.VISIBLE);
        suretePifs = result;
        onBindViewHolder();
    }

    @Override
    public void onListallError() {
        // On failure only a toast is shown and the progress bar hidden; the timestamp already
        // reflects this attempt, and earlier values stay on screen.
        MyApp.showToast(R.string.message_affluence_error);
        mProgressBar.setVisibility(View.GONE);
    }



    /****************************************************************************************************/
    public void refreshList() {
        // Offline, the method leaves the screen untouched: no progress bar, no new timestamp, no
        // fetch.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);

        // Ajouter ici l'horaire de mise à jour :
        java.text.DateFormat dateFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
        // Short time style of the default locale, for example "14:05*" for a request at 14:05 in a
        // 24-hour locale.
        String date = dateFormat.format(new Date());
        dateLoadingTextView.setText(date + "*");
        // ************************************************************** //
        mTask = new GetAffluenceHallTask(this);
        // Each call creates a new task and overwrites mTask, so only the latest one is cancelled
        // on pause or destroy.
        mTask.execute();
    }


    /****************************************************************************************************/
    private void onBindViewHolder() {

        if (suretePifs == null) {
            return;
        }
        for ( AffluencePif component :suretePifs) {
            // Code "A1" gives the resource name text_affluence_temps_A1; each returned code has to
            // match an id in the inflated layout.
            String containerId = "text_affluence_temps_" + component.getCodeAffluence();
            int id = getResources().getIdentifier(containerId, "id", getMainActivity().getPackageName());
            TextView textView = (TextView)mView.findViewById(id);
            textView.setText( component.getWaitingTime() );
        }
    }


    @Override
    public void onClick(View v) {
        // Navigation runs only while attached to a main activity; index 1 opens the second tab of
        // AffluenceTabsFragment, where its page list puts AffluenceSureteFragment after
        // AffluenceParkingFragment.
        if (getMainActivity() != null) {
            MainActivity.getInstance().addFragment(AffluenceTabsFragment.newInstance(1), AffluenceTabsFragment.class.getName());
            return;
        }
    }
}
