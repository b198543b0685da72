/*
 * Initializes the analytics logger, push messaging, the app's preference and promo managers, and
 * the mobile ads SDK once at process start, before any activity runs.
 */
package com.teltelio.findip;

import android.support.multidex.MultiDexApplication;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.teltelio.findip.managers.AppPreferences;
import com.teltelio.findip.managers.PromoManager;
import com.onesignal.OneSignal;

public class App extends MultiDexApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        AppEventsLogger.activateApp(this);
        OneSignal.startInit(this).init();
        AppPreferences.init(this);
        PromoManager.init(this);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

    }


}
