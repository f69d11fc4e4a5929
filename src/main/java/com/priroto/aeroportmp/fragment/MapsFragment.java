/*
 * Shows a Google map with three custom markers: one overall site marker and two terminal markers.
 * onViewCreated asks the child SupportMapFragment for the map, and onMapReady then adds the
 * markers, tags them and places the camera. Marker taps move the camera to a preset view for that
 * marker. Camera moves switch the markers around zoom 14: at 14 or less only the site marker is
 * shown, and above it only the terminals are shown.
 */
package com.priroto.aeroportmp.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.util.MapUtils;

public class MapsFragment extends AbstractActionBarFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveListener {

    /**
     * Null until onMapReady runs; moveCamera and onCameraMove depend on it being set.
     */
    protected GoogleMap mMap;

    static final LatLng TERMINAL_1 = new LatLng(43.440416, 5.222045);
    static final LatLng TERMINAL_2 = new LatLng(43.442977, 5.218063);
    static final LatLng AMP = new LatLng(43.4421216, 5.2212903);
    Marker termMarker1;
    Marker termMarker2;
    Marker ampMarker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResTitle = R.string.text_plans;
        mBackButtonDisplayed = true;
        mAnalyticsScreenResId = R.string.text_plans;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so nothing here may touch mMap.
        mapFragment.getMapAsync(this);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_maps, container, false);
        return v;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Layers
        mMap.setIndoorEnabled(true);

        // Listeners
        mMap.setOnMarkerClickListener(this);
        mMap.setOnCameraMoveListener(this);

        // Markers
        //AMP
        Bitmap bitmap = MapUtils.CreateCustomMarkerBitmap(getContext(), "Central Airfield");
        ampMarker = mMap.addMarker(new MarkerOptions()
                .position(AMP)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        //Terminal 1
        bitmap = MapUtils.CreateCustomMarkerBitmap(getContext(), "Terminal 1");
        termMarker1 = mMap.addMarker(new MarkerOptions()
                .position(TERMINAL_1)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        // Terminals start hidden because the first camera zoom is 14, where only the site marker
        // belongs.
        termMarker1.setVisible(false);
        //Terminal 2
        bitmap = MapUtils.CreateCustomMarkerBitmap(getContext(), "Terminal 2");
        termMarker2 = mMap.addMarker(new MarkerOptions()
                .position(TERMINAL_2)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        termMarker2.setVisible(false);

        // Camera
        moveCamera(AMP, 0, 14.0f);

        // Tags must be set before any tap, since onMarkerClick switches on them and a null String
        // in a switch throws.
        setMarkersTag();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        String tag = (String) marker.getTag();
        float zoom;
        int bearing;

        // Each preset zoom is above 14. Tapping the site marker zooms to 15, so onCameraMove then
        // hides it and shows both terminals.
        switch (tag) {
            case "t1":
                bearing = 120;
                zoom = 17.1f;
                moveCamera(TERMINAL_1, bearing, zoom);
                break;

            case "t2":
                bearing = 44;
                zoom = 18.1f;
                moveCamera(TERMINAL_2, bearing, zoom);
                break;

            case "amp":
                bearing = 0;
                zoom = 15.0f;
                moveCamera(AMP, bearing, zoom);
                break;
        }

        // False keeps the map's default marker click handling after the custom camera move.
        return false;
    }

    private void setMarkersTag() {
        termMarker1.setTag("t1");
        termMarker2.setTag("t2");
        ampMarker.setTag("amp");
    }

    @Override
    public void onCameraMove() {
        float zoom = mMap.getCameraPosition().zoom;

        // Exactly 14.0, the starting zoom, still counts as the site view.
        if (zoom <= 14.0f) {
            ampMarker.setVisible(true);
            termMarker1.setVisible(false);
            termMarker2.setVisible(false);
        } else {
            ampMarker.setVisible(false);
            termMarker1.setVisible(true);
            termMarker2.setVisible(true);
        }
    }

    private void moveCamera(LatLng position, int bearing, float zoom) {
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(position)
                .bearing(bearing)
                .zoom(zoom)
                .build();

        // moveCamera jumps straight to the position with no animation; the bearing is in degrees.
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
}
