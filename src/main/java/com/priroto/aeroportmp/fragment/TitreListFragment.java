/*
 * Shows the passes stored in TitreDb in a RecyclerView and refreshes them from the SOAP server.
 * onCreateView shows the cached list first and starts a refresh only when the network is up and
 * MyApp's refresh flag is set. A refresh is a two-task chain: SoapLoginTask, whose success
 * callback starts SoapCodesTask with the same stored credentials, and whose success reloads
 * TitreDb and rebuilds the adapter. The progress bar appears when the chain starts and is hidden
 * by either error callback or by codes success.
 */
package com.priroto.aeroportmp.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.adapter.TitreAdapter;
import com.priroto.aeroportmp.database.TitreDb;
import com.priroto.aeroportmp.model.Titre;
import com.priroto.aeroportmp.task.SoapCodesTask;
import com.priroto.aeroportmp.task.SoapLoginTask;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.NetworkUtils;
import com.priroto.aeroportmp.util.UrlUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.List;

public class TitreListFragment extends AbstractActionBarFragment implements TitreAdapter.OnTitreListInteractionListener,
																			SoapLoginTask.OnSoapLoginListener,
																			SoapCodesTask.OnSoapCodesListener,
																			View.OnClickListener
{
	private RecyclerView		mRecyclerView;
	private TitreAdapter		mAdapter;
	private TextView			mTextView;
	private ProgressBar			mProgressBar;
	private Button				mButton;
	private LinearLayout		mRecyclerLinear;

	private SwipeRefreshLayout refreshLayout;
	
	/**
	 * Kept only so isTaskRunning can see whether a refresh is in progress; each refresh replaces
	 * them with new instances and they are never reset to null.
	 */
	private SoapLoginTask		mSoapLoginTask;
	private SoapCodesTask		mSoapCodesTask;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mResTitle = R.string.text_titres;
		mUpdateButtonDisplayed = true;
		mAnalyticsScreenResId = R.string.tag_screen_titles_list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_titre_list, container, false);

		// Loaded before any network call so the screen shows cached passes at once, even offline.
		List<Titre> titres = TitreDb.getInstance().loadData();
		
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.acces_title_pullRef);

		mTextView = (TextView)view.findViewById(R.id.text_no_result);
		mProgressBar = (ProgressBar) view.findViewById(android.R.id.progress);

		mButton = (Button) view.findViewById(R.id.btn_account);
		mButton.setOnClickListener(this);

		mRecyclerLinear = (LinearLayout) view.findViewById(R.id.recycler_linear);
		
		mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(view.getContext());
		mRecyclerView.setLayoutManager(layoutManager);

		mAdapter = new TitreAdapter(titres, this, false);
		mRecyclerView.setAdapter(mAdapter);

		DividerItemDecoration	decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
		Drawable				drawable = ContextCompat.getDrawable(getActivity(), R.drawable.separator);

		decoration.setDrawable(drawable);
		mRecyclerView.addItemDecoration(decoration);

		// An empty list per Utils.isEmpty hides the container and the list and shows the no-result
		// text; onCodesSuccess repeats the same three toggles after a refresh.
		if (Utils.isEmpty(titres))
		{
			mRecyclerLinear.setVisibility(View.GONE);
		}
		else
		{
			mRecyclerLinear.setVisibility(View.VISIBLE);
		}
		mRecyclerView.setVisibility(Utils.isEmpty(titres) ? View.GONE : View.VISIBLE);
		mTextView.setVisibility(Utils.isEmpty(titres) ? View.VISIBLE : View.GONE);
		

		// Applied only at view creation: e.g. with max_titres at 3, four cached passes give the
		// button top and bottom margins and a full-width list, while three passes keep the layout
		// from the XML.
		if (!Utils.isEmpty(titres) && titres.size() > getActivity().getResources().getInteger(R.integer.max_titres))
		{
			LinearLayout.LayoutParams	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int							margin;
			
			margin = (int)getActivity().getResources().getDimension(R.dimen.all_titre_margin_bottom);
			params.setMargins(0, margin, 0, margin);
			mButton.setLayoutParams(params);
			// Recycler Linear
			LinearLayout.LayoutParams paramRecycler = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mRecyclerView.setLayoutParams(paramRecycler);
		}
		// Get passes from server
		if (NetworkUtils.isNetworkAvailable(getActivity()) &&
			MyApp.isRefreshTitres())
		{
			// The stored flag is overwritten before the refresh starts rather than when it
			// completes, so the reset happens whether or not the request succeeds.
			MyApp.storeData(R.string.tag_refresh_titres, "");
			
			refreshTitresList();
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The swipe spinner is stopped at once; the real request progress is shown only by
		// mProgressBar, and a swipe while offline or during a refresh starts nothing.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshTitresList();
				refreshLayout.setRefreshing(false);
			}
		});
	}

	private boolean isTaskRunning()
	{
		// Both tasks are checked because the login task has finished by the time the codes task
		// runs.
		return ((mSoapLoginTask != null && mSoapLoginTask.isRunning()) ||
				(mSoapCodesTask != null && mSoapCodesTask.isRunning()));
	}

	public void refreshTitresList()
	{
		// Skipped offline or while a refresh runs, so repeated swipes cannot start parallel
		// logins.
		if (NetworkUtils.isNetworkAvailable(getActivity()) && !isTaskRunning())
		{
			mProgressBar.setVisibility(View.VISIBLE);
			mSoapLoginTask = new SoapLoginTask(this, 0);
			mSoapLoginTask.execute(MyApp.loadStringData(R.string.tag_login), MyApp.loadStringData(R.string.tag_password));
		}
	}

	@Override
	public void onTitreListInteraction(Titre item)
	{
		AnalyticsUtils.trackButtonClick(R.string.tag_button_account_access_title);

		// Null items and taps during a refresh are ignored, so no detail screen opens on data
		// about to be replaced; the analytics click is tracked anyway.
		if (item != null && !isTaskRunning())
		{
			MainActivity mainActivity = getMainActivity();

			if (mainActivity != null)
			{
				mainActivity.addFragment(TitreFragment.newInstance(item), TitreFragment.class.getName());
			}
		}
	}

	
	// SoapLoginTask Listener
	
	@Override
	public void onLoginSuccess()
	{
		// Second step of the refresh: the progress bar stays visible until the codes task reports
		// back.
		mSoapCodesTask = new SoapCodesTask(this);
		mSoapCodesTask.execute(MyApp.loadStringData(R.string.tag_login), MyApp.loadStringData(R.string.tag_password));
		MyApp.storeData(MyApp.getContext().getString(R.string.pref_login), true);
	}

	@Override
	public void onLoginError()
	{
		// Ends the refresh; the list keeps showing the cached data.
		MyApp.storeData(MyApp.getContext().getString(R.string.pref_login), false);
		mProgressBar.setVisibility(View.GONE);
	}
	
	
	// SoapCodesTask Listener

	@Override
	public void onCodesSuccess() {
		mTextView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		// The display is rebuilt from TitreDb, not from a task result, so it shows whatever the
		// database holds once the task is done.
		List<Titre> titres = TitreDb.getInstance().loadData();
		
		// Update UI
		if (Utils.isEmpty(titres))
		{
			mRecyclerLinear.setVisibility(View.GONE);
		}
		else
		{
			mRecyclerLinear.setVisibility(View.VISIBLE);
		}
		mRecyclerView.setVisibility(Utils.isEmpty(titres) ? View.GONE : View.VISIBLE);
		mTextView.setVisibility(Utils.isEmpty(titres) ? View.VISIBLE : View.GONE);

		// A new adapter replaces the old one instead of updating its data.
		mAdapter = new TitreAdapter(TitreDb.getInstance().loadData(), this, false);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.invalidate();
	}
	
	@Override
	public void onCodesError()
	{
		mProgressBar.setVisibility(View.GONE);
	}
	
	
	// OnClickListener
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_account:
				Utils.openWebPage(getActivity(), UrlUtils.buildDashboardUrl());
				AnalyticsUtils.trackButtonClick(R.string.tag_button_account_dashboard);
				break;
		}
	}
}
