package com.facebook.accountkit;

/**
 * Part of the Account Kit stand-in (see AccountKit).
 */
public class AccessToken {
    private final String accountId;

    AccessToken(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
