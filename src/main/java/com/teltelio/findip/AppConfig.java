package com.teltelio.findip;

public class AppConfig {
    /**
     * Equals the NEW_TASK (0x10000000) and CLEAR_TASK (0x8000) intent flags combined.
     */
    public static final int FLAG_FRESH = 0x10008000;
    public static final String iCloudLoginBaseUrl = "https://idmsa.apple.com/appleauth/auth/";
    public static final String iCloudTokenLoginBaseUrl = "https://setup.icloud.com/setup/ws/1/";
}
