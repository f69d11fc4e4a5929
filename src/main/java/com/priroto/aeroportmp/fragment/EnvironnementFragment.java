/*
 * Lists the available environments in a grid and, when the adapter reports a change of
 * environment, clears the data the app holds locally. The column count comes from a resource, and
 * the adapter receives this fragment as its change listener. On a change, the disconnect button is
 * removed from PlusListFragment, and the flight, city, titre and promotion stores are cleaned.
 * Then the SoapManager instance is destroyed, the tracked-flights badge is recomputed and the
 * database helper is closed.
 */
package com.priroto.aeroportmp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.EnvironmentConfiguration;
import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.adapter.EnvironnementAdapter;
import com.priroto.aeroportmp.database.CityDb;
import com.priroto.aeroportmp.database.DatabaseHelper;
import com.priroto.aeroportmp.database.FlightDb;
import com.priroto.aeroportmp.database.PromotionDb;
import com.priroto.aeroportmp.database.TitreDb;
import com.priroto.aeroportmp.manager.SoapManager;

public class EnvironnementFragment extends AbstractActionBarFragment implements EnvironnementAdapter.OnEnvironementChangeListner {
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResTitle = R.string.text_environnements;
        mBackButtonDisplayed = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_environnement, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list_environnements);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), getResources().getInteger(R.integer.num_columns_promo));
        // Every environment from EnvironmentConfiguration is shown. Picking one is handled by the
        // adapter, which calls back onEnvironementChangeListner.
        EnvironnementAdapter adapter = new EnvironnementAdapter(EnvironmentConfiguration.getInstance().getListAllEnvironments(),this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onEnvironementChangeListner() {
        PlusListFragment fragment = MainActivity.getInstance().getFragment(PlusListFragment.class);
        fragment.removeDisconnectButton();

        FlightDb.getInstance().clean();
        CityDb.getInstance().clean();
        TitreDb.getInstance().clean();
        SoapManager.getInstance().destroy();
        PromotionDb.getInstance().clean();
        // The badge count is updated after FlightDb has been cleaned, so it reflects the emptied
        // flight data.
        MainActivity.getInstance().updateTrakingFlightsBadgeCount();

        // The helper is closed only after all the clean calls and the badge update above have run.
        DatabaseHelper.getInstance().close();
    }
}
