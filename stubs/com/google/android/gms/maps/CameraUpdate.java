package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Part of the Google Maps stand-in (see SupportMapFragment): a new camera target (null keeps the
 * current one) and zoom.
 */
public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
