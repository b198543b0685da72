package com.facebook.accountkit.ui;

/**
 * Part of the Account Kit stand-in (see com.facebook.accountkit.AccountKit).
 */
public enum LoginType {
    /**
     * Only PHONE here; Account Kit also has EMAIL.
     */
    PHONE
}
