package com.onesignal;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the OneSignal push service, which is not rebuilt (its SDK needs Firebase
 * messaging, which is not to be had): init() only notes that the app asked for push.
 */
public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
            Log.i("OneSignal", "push stand-in: no push service here");
        }
    }
}
