package com.facebook.accountkit;

/**
 * Part of the Account Kit stand-in (see AccountKit).
 */
public class AccountKitError {

    public enum Type {
        /**
         * Only one type exists here; Account Kit's enum has several.
         */
        LOGIN_INVALIDATED("No phone account is signed in");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }
}
