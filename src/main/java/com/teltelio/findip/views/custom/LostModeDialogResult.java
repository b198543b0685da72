/*
 * Bundles three strings, a passcode, a number and a message, into one public-field value object
 * passed around as one result.
 */
package com.teltelio.findip.views.custom;

public class LostModeDialogResult {
    public String passcode;
    public String number;
    public String message;

    public LostModeDialogResult(String passcode, String number, String message) {
        this.passcode = passcode;
        this.number = number;
        this.message = message;
    }
}
