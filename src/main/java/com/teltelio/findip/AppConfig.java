/*
 * Shared constants: intent flags that start an activity in a new task with the old back stack
 * cleared, and base URLs for password and token login.
 */
package com.teltelio.findip;

import android.content.Intent;

public class AppConfig {
    public static final int FLAG_FRESH = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    public static final String iCloudLoginBaseUrl = "https://idmsa.apple.com/appleauth/auth/";
    public static final String iCloudTokenLoginBaseUrl = "https://setup.icloud.com/setup/ws/1/";
}
