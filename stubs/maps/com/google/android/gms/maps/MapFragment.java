/*
 * STAND-IN for the Google Maps Android API (stubs/, see README): only the members that PetPal
 * calls. It draws no map; MapFragment's view is a plain area that keeps the camera's target and
 * zoom (as its content description) and shows the markers' icons and their info windows.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MapFragment extends Fragment {

    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout area = new LinearLayout(getActivity());
        area.setOrientation(LinearLayout.VERTICAL);
        area.setGravity(Gravity.CENTER);
        mMap = new GoogleMap(area);
        return area;
    }

    /** Null until the fragment's view exists. */
    public GoogleMap getMap() {
        return mMap;
    }
}
