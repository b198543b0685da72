package com.facebook.accountkit;

/**
 * Part of the Account Kit stand-in (see AccountKit).
 */
public interface AccountKitCallback<T> {
    void onSuccess(T result);

    void onError(AccountKitError error);
}
