package com.priroto.aeroportmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;


/** Taps and looks shared by the tests of the home, more and environment screens. */
final class ScreenUi
{
	private ScreenUi()
	{
	}

	/** Base URL of the vitrine environment in use at start (Production). */
	static String site()
	{
		return MyApp.getContext().getString(R.string.amp_vitrine_production_1);
	}

	static void clickRow(RecyclerView list, int position)
	{
		list.scrollToPosition(position);
		AppTestCase.idle();
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		AppTestCase.idle();
	}

	static void selectTab(Activity activity, int itemId)
	{
		((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
		AppTestCase.idle();
	}

	static int selectedTab(Activity activity)
	{
		return ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId();
	}

	static int page(androidx.fragment.app.Fragment fragment)
	{
		return ((ViewPager) fragment.getView().findViewById(R.id.pager)).getCurrentItem();
	}

	/** The URL of the page or the class of the screen the app opened last, null if none. */
	static String opened(Activity activity)
	{
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null)
			return null;
		return intent.getData() != null ? intent.getDataString() : intent.getComponent().getClassName();
	}
}
