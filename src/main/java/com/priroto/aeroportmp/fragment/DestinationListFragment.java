/*
 * Shows a searchable list of cities for choosing a destination. On view creation it loads cities
 * from CityDb. When that is empty it starts GetCitiesTask and shows a progress bar, and the task's
 * complete or error callback hides the bar and fills the list. Typing in the search bar rebuilds
 * the adapter from a filtered copy of the last loaded list, and tapping an item hands the city to
 * the listener passed to newInstance.
 */
package com.priroto.aeroportmp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.adapter.DestinationAdapter;
import com.priroto.aeroportmp.database.CityDb;
import com.priroto.aeroportmp.model.City;
import com.priroto.aeroportmp.task.GetCitiesTask;
import com.priroto.aeroportmp.util.Utils;

import java.util.List;

public class DestinationListFragment extends AbstractActionBarFragment
        implements GetCitiesTask.OnGetCitiesManagerListener, DestinationAdapter.OnDestinationListFragmentInteractionListener, SearchView.OnQueryTextListener {

    private View mView;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar = null;
    /**
     * The last list loaded from CityDb, set only by updateRecyclerView. The search filter always
     * starts from it, not from the subset currently shown.
     */
    private List<City> mList;
    /**
     * Set by newInstance; it lives as long as this fragment.
     */
    private OnDestinationSelectedListener mListener;

    /**
     * The listener is held in a field rather than in arguments. A fragment rebuilt by the system
     * through its no-arg constructor has none, and selection then does nothing because of the null
     * check below.
     */
    public static DestinationListFragment newInstance(OnDestinationSelectedListener listener) {
        DestinationListFragment fragment = new DestinationListFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResTitle = R.string.item_destination;
        mBackButtonDisplayed = true;
        mAnalyticsScreenResId = R.string.tag_screen_destinations;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_flight_list, container, false);

        mView.findViewById(R.id.topLayout).setVisibility(View.VISIBLE);
        mProgressBar = mView.findViewById(android.R.id.progress);

        // search bar
        SearchView searchBar = mView.findViewById(R.id.searchView);
        searchBar.setOnQueryTextListener(this);
        searchBar.setQueryHint(getString(R.string.text_search));
        searchBar.setVisibility(View.VISIBLE);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchView view = (SearchView) v;
                // Tapping anywhere on the bar expands it for typing, not only tapping the search
                // icon.
                view.setIconified(false);
            }
        });

        // RecyclerView
        mRecyclerView = (RecyclerView) mView.findViewById(android.R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.separator));
        mRecyclerView.addItemDecoration(dividerItemDecoration);


        // bdd
        if (Utils.isEmpty(CityDb.getInstance().loadData())) {
            // The progress bar stays visible until onGetCitiesComplete or onGetCitiesError hides it.
            new GetCitiesTask(this).execute();
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            updateRecyclerView();
        }

        return mView;
    }

    @Override
    public void onDestinationListFragmentInteraction(City item) {
        if (mListener != null) {
            mListener.onDestinationSelected(item);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // A new adapter is built on every keystroke, and the list jumps back to the top so the
        // first match is visible.
        List<City> tmpList = Utils.filter(mList,newText);
        mRecyclerView.setAdapter(new DestinationAdapter(tmpList, this));
        mRecyclerView.invalidate();
        mRecyclerView.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself; filtering already
        // happens on each text change.
        return false;
    }

    /**
     * Interface of listener of selection
     */
    public interface OnDestinationSelectedListener {
        void onDestinationSelected(City item);
    }

    @Override
    public void onGetCitiesComplete() {
        mProgressBar.setVisibility(View.GONE);
        updateRecyclerView();
    }

    @Override
    public void onGetCitiesError() {
        mProgressBar.setVisibility(View.GONE);
        // The toast is shown only if the database is still empty after the task. This method does
        // not refresh the list in either case.
        if (Utils.isEmpty(CityDb.getInstance().loadData())) {
            MyApp.showToast(R.string.message_standard_error);
            Log.i("ERROR", "LISTE DES VILLES VIDES");
        }
    }

    /**
     * Reloads from CityDb and replaces the adapter, so the full unfiltered list is shown again.
     */
    private void updateRecyclerView() {
        mList = CityDb.getInstance().loadData();
        mRecyclerView.setAdapter(new DestinationAdapter(mList, this));
    }
}
