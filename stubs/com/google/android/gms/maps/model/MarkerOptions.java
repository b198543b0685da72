package com.google.android.gms.maps.model;

/**
 * Part of the Google Maps stand-in (see com.google.android.gms.maps.SupportMapFragment).
 */
public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    /**
     * Defaults to 0,0 here; Google Maps anchors at 0.5,1 by default.
     */
    float anchorU;
    float anchorV;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}
