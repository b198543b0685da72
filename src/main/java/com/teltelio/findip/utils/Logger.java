/*
 * Sends info and error messages to Android's log under one fixed tag.
 */
package com.teltelio.findip.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "FindIP";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
