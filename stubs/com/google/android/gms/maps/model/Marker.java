package com.google.android.gms.maps.model;

/**
 * Part of the Google Maps stand-in (see com.google.android.gms.maps.SupportMapFragment).
 */
public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
