/*
 * Typed access to the app's default SharedPreferences. init stores the shared instance, and each
 * accessor returns a new small wrapper bound to one key, whose get and put go straight to that
 * instance. init must run before any get or put, since preferences stays null until then and those
 * calls would throw a NullPointerException.
 */
package com.teltelio.findip.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static StringPreference coupon() {
        return new StringPreference("coupon");
    }

    public static StringPreference proLicense() {
        return new StringPreference("pro_license");
    }

    public static StringPreference tapjoyBalance() {
        return new StringPreference("tapjoy_balance");
    }

    public static BooleanPreference darkTheme() {
        return new BooleanPreference("dark_theme");
    }

    public static class StringPreference {
        final String key;

        StringPreference(String key) {
            this.key = key;
        }

        public String get() {
            // Null when the key was never written.
            return preferences.getString(key, null);
        }

        public void put(String value) {
            // apply updates the in-memory value at once and writes to disk in the background.
            preferences.edit().putString(key, value).apply();
        }
    }

    // AppTheme is the dark theme and the default one.
    public static class BooleanPreference {
        final String key;

        BooleanPreference(String key) {
            this.key = key;
        }

        public boolean get() {
            // An unset key reads as true.
            return preferences.getBoolean(key, true);
        }

        public void put(boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
