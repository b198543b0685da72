package com.google.android.gms.ads;

import android.content.Context;

/**
 * Plain stand-in for Google's mobile ads (an ad service, not rebuilt): serves no ad.
 */
public class MobileAds {
    /**
     * Empty here; the real initialize starts the Google Mobile Ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
