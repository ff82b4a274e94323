/*
 * STAND-IN for the Google Maps Android API (stubs/, see README): only the members that PetPal
 * calls. It draws no map; MapFragment's view is a plain area that keeps the camera's target and
 * zoom (as its content description) and shows the markers' icons and their info windows.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final LinearLayout mArea;

    private InfoWindowAdapter mAdapter;

    GoogleMap(LinearLayout area) {
        mArea = area;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mAdapter = adapter;
    }

    public void moveCamera(CameraUpdate update) {
        mArea.setContentDescription("target " + update.target.latitude + "," + update.target.longitude
                + " zoom " + update.zoom);
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(mArea.getContext());
        icon.setImageResource(options.getIcon().getResourceId());
        mArea.addView(icon);
        return new Marker(this, icon);
    }

    /** Shows the adapter's window, or else its contents, above the marker's icon. */
    public void showInfoWindow(Marker marker, View icon) {
        View window = mAdapter == null ? null : mAdapter.getInfoWindow(marker);
        if (window == null && mAdapter != null) {
            window = mAdapter.getInfoContents(marker);
        }
        if (window != null) {
            mArea.addView(window, mArea.indexOfChild(icon));
        }
    }
}
