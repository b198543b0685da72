/*
 * Plain Gson target; AppleServiceManager.devices unwraps content, which stays null when the JSON
 * lacks it.
 */
package com.teltelio.findip.io.responses;

import com.teltelio.findip.entities.AppleDevice;

import java.util.List;

/**
 * The device-finding service's answer: its status and the account's devices.
 */
public class DefaultResponse {
    public String statusCode;
    public List<AppleDevice> content;
}
