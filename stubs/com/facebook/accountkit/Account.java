package com.facebook.accountkit;

/**
 * Part of the Account Kit stand-in (see AccountKit).
 */
public class Account {
    private final String id;

    Account(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
