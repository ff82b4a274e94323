/*
 * STAND-IN for the Google Maps Android API (stubs/, see README): only the members that PetPal
 * calls. It draws no map; MapFragment's view is a plain area that keeps the camera's target and
 * zoom (as its content description) and shows the markers' icons and their info windows.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
