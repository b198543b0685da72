package com.facebook.accountkit;

/**
 * Plain stand-in for Facebook Account Kit, a phone sign-in service that is not rebuilt: it keeps
 * the phone account that AccountKitActivity signed in, in memory.
 */
public class AccountKit {

    private static AccessToken currentAccessToken;

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        if (currentAccessToken == null) {
            callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
        } else {
            // Answers at once, on this thread; Account Kit asks its server asynchronously.
            callback.onSuccess(new Account(currentAccessToken.getAccountId()));
        }
    }

    public static void logIn(String phoneNumber) {
        currentAccessToken = new AccessToken(phoneNumber);
    }

    public static void logOut() {
        currentAccessToken = null;
    }
}
