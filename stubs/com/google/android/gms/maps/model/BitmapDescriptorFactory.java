/*
 * The unused part is left as a null bitmap or resource 0.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Part of the Google Maps stand-in (see com.google.android.gms.maps.SupportMapFragment).
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
