/*
 * STAND-IN for the Google Maps Android API (stubs/, see README): only the members that PetPal
 * calls. It draws no map; MapFragment's view is a plain area that keeps the camera's target and
 * zoom (as its content description) and shows the markers' icons and their info windows.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
