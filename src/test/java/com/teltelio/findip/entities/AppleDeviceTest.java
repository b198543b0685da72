/*
 * Parses device JSON with Gson and checks the status text and image URL that AppleDevice derives
 * from it.
 */
package com.teltelio.findip.entities;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppleDeviceTest {

    static AppleDevice device(String json) {
        // Gson's fromJson on a string reads leniently, so the unquoted names and single quotes in
        // these tests parse.
        return new Gson().fromJson(json, AppleDevice.class);
    }

    @Test
    public void statusAndImageFollowLocationBatteryAndColour() {
        String images = "https://statici.icloud.com/fmipmobile/deviceImages-4.0/";
        AppleDevice offline = device("{deviceClass: 'iPhone', rawDeviceModel: 'iPhone10,1', deviceColor: '1-1-0'}");
        // No location means Offline, and the image uses the offline picture with the colour
        // appended to the model.
        assertEquals("Offline", offline.getStatus());
        assertEquals(images + "iPhone/iPhone10,1-1-1-0/offline-infobox.png", offline.getDeviceImageUrl());

        long fiveMinutesAgo = System.currentTimeMillis() - 5 * 60000;
        AppleDevice charging = device("{deviceClass: 'iPad', rawDeviceModel: 'iPad5,3', batteryLevel: 0.876,"
                + " batteryStatus: 'CHARGING', location: {timeStamp: " + fiveMinutesAgo + "}}");
        // 0.876 shows as 88%, so the level is rounded, not cut off; CHARGING adds " - Charging".
        assertEquals("5 minutes ago (88% - Charging)", charging.getStatus());
        assertEquals(images + "iPad/iPad5,3/online-infobox.png", charging.getDeviceImageUrl());

        AppleDevice notCharging = device("{batteryLevel: 0.42, batteryStatus: 'NotCharging', location: {timeStamp: " + fiveMinutesAgo + "}}");
        // Any other battery status, here NotCharging, adds no suffix.
        assertEquals("5 minutes ago (42%)", notCharging.getStatus());
    }
}
