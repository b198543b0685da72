package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Part of the Google Maps stand-in (see SupportMapFragment).
 */
public class CameraUpdateFactory {

    static final float MAX_ZOOM = 21;

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    // Zoom z shows 360 / 2^z degrees across, so the bounds' larger span sets the zoom.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Padding and view size go unused; Google Maps fits the bounds in the view, inset by
        // padding pixels.
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = span <= 0 ? MAX_ZOOM : (float) Math.min(MAX_ZOOM, Math.log(360 / span) / Math.log(2));
        return new CameraUpdate(new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2), zoom);
    }
}
