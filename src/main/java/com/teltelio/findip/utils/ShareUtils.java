/*
 * Opens the system share chooser with a plain-text message built from the app's name and a store
 * link. The link uses the running package name, so it follows whichever package is installed.
 */
package com.teltelio.findip.utils;

import android.app.Activity;
import android.content.Intent;

import com.teltelio.findip.R;

public class ShareUtils {
    public static void shareAppViaIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + ": find your Apple devices on a map. https://play.google.com/store/apps/details?id="
                + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
