/*
 * Runs the home map button on a tablet-sized landscape screen. It opens MapsFragment, checks the
 * marker bubble bitmaps built by MapUtils, and returns home via the toolbar up button.
 */
package com.priroto.aeroportmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.priroto.aeroportmp.fragment.HomeFragment;
import com.priroto.aeroportmp.fragment.MapsFragment;
import com.priroto.aeroportmp.util.MapUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * These qualifiers give the tablet layout, whose trip list has a fourth button for the map.
 */
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class MapTest extends AppTestCase
{
	// Tablet: the home map button opens the map (onMapReady never comes without Play services); marker bubbles fit and point at their place; up returns home.
	@Test
	public void mapButtonOpensTheMapAndUpReturnsHome()
	{
		MainActivity activity = startApp();
		RecyclerView buttons = activity.getFragment(HomeFragment.class).getView().findViewById(R.id.trip_rv);
		assertEquals(4, buttons.getAdapter().getItemCount());
		buttons.findViewHolderForAdapterPosition(3).itemView.performClick();
		idle();
		MapsFragment map = activity.getFragment(MapsFragment.class);
		assertNotNull(map);
		assertTrue(map.getChildFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);

		// A longer label must give a wider bubble.
		Bitmap terminal = MapUtils.CreateCustomMarkerBitmap(activity, "Terminal 1");
		Bitmap airfield = MapUtils.CreateCustomMarkerBitmap(activity, "Central Airfield");
		assertTrue(airfield.getWidth() > terminal.getWidth());
		// The shadow bitmap records drawing steps; the path's line to the bottom centre, such as
		// (100.0, height) for a 200-wide bitmap, is the bubble's tip.
		assertTrue(shadowOf(terminal).getDescription().contains(
				"Point(" + terminal.getWidth() / 2f + "," + (float) terminal.getHeight() + ",LINE_TO)"));

		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertNull(activity.getFragment(MapsFragment.class));
		assertTrue(activity.getFragment(HomeFragment.class).isVisible());
	}
}
