package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Plain stand-in for Google Maps (a map renderer and service, not rebuilt): the fragment shows a
 * plain land-coloured view, and its one GoogleMap keeps what the app gives it.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(0xFFB9D7A8);
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Answers at once; Google Maps answers once its map is ready.
        callback.onMapReady(map);
    }
}
