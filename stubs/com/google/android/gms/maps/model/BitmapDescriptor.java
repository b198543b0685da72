package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Part of the Google Maps stand-in (see com.google.android.gms.maps.SupportMapFragment): a marker
 * image, as a bitmap or a drawable resource.
 */
public class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
