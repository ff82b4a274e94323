/*
 * STAND-IN for the Google Maps Android API (stubs/, see README): only the members that PetPal
 * calls. It draws no map; MapFragment's view is a plain area that keeps the camera's target and
 * zoom (as its content description) and shows the markers' icons and their info windows.
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap mMap;

    private final View mIcon;

    public Marker(GoogleMap map, View icon) {
        mMap = map;
        mIcon = icon;
    }

    public void showInfoWindow() {
        mMap.showInfoWindow(this, mIcon);
    }
}
