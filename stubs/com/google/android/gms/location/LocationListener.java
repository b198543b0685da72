package com.google.android.gms.location;

import android.location.Location;

/**
 * Part of the location stand-in (see com.google.android.gms.common.api.GoogleApiClient).
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
