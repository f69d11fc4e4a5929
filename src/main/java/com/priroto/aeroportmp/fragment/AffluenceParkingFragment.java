/*
 * Shows a pull-to-refresh list of parking occupancy entries. Each refresh, on every resume and on
 * every swipe, checks the network, shows the progress bar, writes the current short time plus an
 * asterisk into the date label, and starts a GetAffluenceParkingTask with this fragment as its
 * listener. The task answers through onListAllSuccess, which hands the new list to the adapter and
 * shows the scroll view, or through onListallError, which shows a toast. The reservation button
 * opens a fixed store URL in a Custom Tab.
 */
package com.priroto.aeroportmp.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.adapter.AffluenceParkingAdapter;
import com.priroto.aeroportmp.model.AffluenceParking;
import com.priroto.aeroportmp.task.GetAffluenceParkingTask;
import com.priroto.aeroportmp.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AffluenceParkingFragment extends AbstractFragment implements GetAffluenceParkingTask.GetAffluenceParkingListener {

    private NestedScrollView mScollView;
    private View mView;
    private ProgressBar mProgressBar;
    /**
     * Only the most recently started task is kept, so onDestroy can stop only that one, not
     * earlier tasks from repeated refreshes.
     */
    private GetAffluenceParkingTask mTask;
    /**
     * Starts empty for the first adapter, is replaced by each successful result, and is set to
     * null in onDestroy.
     */
    private List<AffluenceParking> parkings = new ArrayList<AffluenceParking>();
    private TextView dateLoadingTextView;
    AffluenceParkingAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerViewPK;

    /**
     * Renvoie une nouvelle instance
     *
     * @return {@link AffluenceParkingFragment}
     */
    public static AffluenceParkingFragment newInstance() {
        Bundle args = new Bundle();

        AffluenceParkingFragment fragment = new AffluenceParkingFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_affluence_parking_list, container, false);
        mProgressBar = mView.findViewById(android.R.id.progress);
        mScollView = mView.findViewById(R.id.scrollViewAffluence);
        dateLoadingTextView = mView.findViewById(R.id.dateLoadingParkingsTextView);
        refreshLayout = mView.findViewById(R.id.affluence_parking_pullRef);

        // The adapter is built once on the current list; later results reach it through
        // adapter.refresh, not through a new adapter.
        adapter = new AffluenceParkingAdapter(parkings);
        recyclerViewPK = (RecyclerView) mView.findViewById(R.id.rv_parking);

        //Add gestionnaire de disposition de la liste
        LinearLayoutManager llm = new LinearLayoutManager(this.getContext());
        recyclerViewPK.setLayoutManager(llm);
        recyclerViewPK.setAdapter(adapter);

        //Add séparateur
        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.separator));
        recyclerViewPK.addItemDecoration(itemDecor);

        Button reservationButton = mView.findViewById(R.id.reservationButton);
        reservationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(view.getContext(), Uri.parse("https://store.airport-shop.example/"));
            }
        });

        // The scroll view stays hidden until onListAllSuccess first shows it, so no empty list
        // appears before data arrives.
        mScollView.setVisibility(View.GONE);

        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached here because refreshLayout is assigned in onCreateView.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
                // The swipe spinner is stopped as soon as the task starts, so mProgressBar alone
                // shows the loading state.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The list reloads on every resume, including each return to this screen.
        refreshList();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Asks the last started task to stop, so it does not keep working for a fragment that is
        // being destroyed.
        if (mTask != null)
            mTask.cancel(true);

        if (parkings != null)
            parkings.clear();
        parkings = null;

        super.onDestroy();
    }

    public void refreshList() {
        // With no network, the method returns without any message: the spinner, the date label and
        // the list stay as they were.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) return;

        mProgressBar.setVisibility(View.VISIBLE);
        // Example: the time is formatted in the locale's short style, such as "14:05", so the
        // label reads "14:05*".
        String currentDateTimeString = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(new Date());
        dateLoadingTextView.setText(currentDateTimeString + "*");
        mTask = new GetAffluenceParkingTask(this);
        mTask.execute();
    }

    @Override
    public void onListAllSuccess(List<AffluenceParking> affluences) {
        mProgressBar.setVisibility(View.GONE);
        mScollView.setVisibility(View.VISIBLE);

        // The fragment keeps the task's list itself and passes that same reference to the adapter.
        this.parkings = affluences;
        adapter.refresh(parkings);
    }

    @Override
    public void onListallError() {
        // The scroll view's visibility is left unchanged on error, so earlier data stays on
        // screen, or stays hidden if nothing has loaded yet.
        MyApp.showToast(R.string.message_affluence_error);
        mProgressBar.setVisibility(View.GONE);
    }
}
