/*
 * Builds the "plus" menu from two parallel string-array resources and routes each tapped entry to
 * its screen, app, custom tab, web page, support request or child fragment. onCreateView fills
 * mList and gives it to a PlusAdapter, which calls onItemListFragmentInteraction with the tapped
 * entry. The disconnect entry opens an AlertDialogFragment with this fragment as listener, so its
 * buttons come back to onClickPositiveButton or onClickNegativeButton. Confirming logs out, cleans
 * TitreDb, drops the last list entry and rebuilds the adapter.
 */
package com.priroto.aeroportmp.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.BuildConfig;
import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.adapter.PlusAdapter;
import com.priroto.aeroportmp.custom.AlertDialogFragment;
import com.priroto.aeroportmp.database.TitreDb;
import com.priroto.aeroportmp.model.Plus;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.UrlUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.ArrayList;
import java.util.List;

import zendesk.support.request.RequestActivity;

public class PlusListFragment extends AbstractActionBarFragment implements PlusAdapter.OnItemListFragmentInteractionListener, AlertDialogFragment.AlertDialogFragmentListener {

    /**
     * Entries in display order; removeDisconnectButton removes from it and builds a new adapter
     * over it.
     */
    private List<Plus> mList;
    private RecyclerView mRecyclerView;
    private PlusAdapter mAdapter;
    /**
     * Taken from the inflated view in onCreateView and used to launch the custom tabs.
     */
    private Context mContext;

    public PlusListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResTitle = R.string.text_plus;
        mAnalyticsScreenResId = R.string.tag_screen_plus;
        mBackButtonDisplayed = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_plus_list, container, false);

        mContext = view.getContext();

        mList = new ArrayList<>();

        // items_array and urls_array are matched by index, so urls_array must be at least as long
        // as items_array. Skipping an index drops the item and its URL together: if
        // item_promotions sits at index 3 on a tablet, both element 3 entries are left out and
        // later pairs stay aligned.
        for (int i = 0; i < getResources().getStringArray(R.array.items_array).length; i++) {
            if(MyApp.isTablet() && getResources().getStringArray(R.array.items_array)[i].equals("item_promotions")){
                continue;
            }
            // The environment entry is shown only when the build flag allows environment changes.
            if(!BuildConfig.ENABLE_ENV_CHANGE && getResources().getStringArray(R.array.items_array)[i].equals("item_environnement")){
                continue;
            }
            Plus plus = new Plus(getResources().getStringArray(R.array.items_array)[i], getResources().getStringArray(R.array.urls_array)[i]);
            mList.add(plus);
        }
        // Set the adapter
        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mAdapter = new PlusAdapter(mList, this);
        mRecyclerView.setAdapter(mAdapter);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.separator));
        mRecyclerView.addItemDecoration(itemDecorator);

        return view;
    }

    @Override
    public void onItemListFragmentInteraction(Plus item) {

        // A null item or one with an empty resource id does nothing, and no analytics event is
        // sent.
        if (item != null && !Utils.isEmpty(item.getResId())) {

            Intent intent = new Intent();
            String url = null;

            // The analytics tag is the resource id with "item" replaced, so "item_about" is
            // tracked as "plus_about".
            AnalyticsUtils.trackButtonClick(item.getResId().replaceAll("item", "plus"));
            switch (item.getResId()) {
                case "item_preferences":
                    intent.setClassName(getContext(), "com.priroto.aeroportmp.SettingsActivity");
                    startActivity(intent);
                    break;
                case "item_twitter":
                case "item_facebook":
                    // If no social intent is built, the entry's own URL is opened as a web page
                    // instead, without passing through buildFullUrl.
                    Intent socialIntent = Utils.getSocialIntent(item.getResId());
                    if (socialIntent != null) {

                        // The intent is started only while the fragment is attached, because
                        // getActivity is needed to start it.
                        if (isAdded()) {
                            MyApp.startSafeIntent(getActivity(), socialIntent);
                        }
                        break;
                    }else{
                        url = item.getUrl();
                    }
                    break;
                case "item_plans":
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mContext, Uri.parse("https://plans.terminal.example/"));
                    break;
                case "item_suppression":
                    customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mContext, Uri.parse("https://store.terminal.example/customer/account/login"));
                    break;
                // This URL is opened as stored, unlike the default case, which expands it with
                // buildFullUrl.
                case "item_devises":
                    url = item.getUrl();
                    break;
                case "item_feedback":
                    RequestActivity.builder().show(getMainActivity());
                    break;
                case "item_deconnexion":
                    // Passing this as listener means the answer returns to onClickPositiveButton
                    // or onClickNegativeButton.
                    AlertDialogFragment.newInstance(-1, R.string.message_deconnect, android.R.string.ok, android.R.string.cancel, this).show(getActivity().getSupportFragmentManager(), "");
                    break;
                case "item_about":
                    getMainActivity().addFragment(new AboutFragment(), AboutFragment.class.getName());
                    break;
                case "item_environnement":
                    MainActivity mainActivity = getMainActivity();
                    if (mainActivity != null) {
                        mainActivity.addFragment(new EnvironnementFragment(), EnvironnementFragment.class.getName());
                    }
                    break;
                default:
                    url = item.getUrl();
                    url = UrlUtils.buildFullUrl(url);
            }
            // Only the social fallback, item_devises and the default case set url, so every other
            // branch ends here without opening a page.
            if (url != null) {
                Utils.openWebPage(getActivity(), url);
            }
        }
    }

    @Override
    public void onClickPositiveButton(AlertDialogFragment alertDialogFragment) {
        // Confirming the disconnect dialog dismisses it, logs out and refreshes the list, then
        // stores false under the login preference key.
        alertDialogFragment.dismiss();
        removeDisconnectButton();
        MyApp.storeData(MyApp.getContext().getString(R.string.pref_login), false);
    }

    @Override
    public void onClickNegativeButton(AlertDialogFragment alertDialogFragment) {
        alertDialogFragment.dismiss();

        // Cancelling leaves the login state alone and stores true under the environment preference
        // key.
        MyApp.storeData(MyApp.getContext().getString(R.string.pref_env), true);
    }

    public void removeDisconnectButton() {
        MyApp.disconnect();
        TitreDb.getInstance().clean();
        // Assumes the disconnect entry is the last element of mList; an empty list would throw
        // here.
        mList.remove(mList.size() - 1);
        // A new adapter is built over the shortened list and the view scrolls back to the top.
        mAdapter = new PlusAdapter(mList, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.invalidate();
        mRecyclerView.scrollToPosition(0);
    }
}
