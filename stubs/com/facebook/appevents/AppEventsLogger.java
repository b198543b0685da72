package com.facebook.appevents;

import android.app.Application;

/**
 * Plain stand-in for Facebook's app event measurement (an ad service, not rebuilt): records nothing.
 */
public class AppEventsLogger {
    /**
     * Empty here; the Facebook SDK's activateApp logs an app activation event.
     */
    public static void activateApp(Application application) {
    }
}
