/*
 * Models one tracked device: identity, battery, lost-mode flags, capabilities and an optional last
 * location. getStatus() turns the location timestamp and battery level into a display line.
 * getDeviceImageUrl() builds an image URL from the class, the model, an optional color and an
 * online state derived from that status. The getters that read location or features dereference
 * those objects directly, so hasLocation() should be true before the location values are read.
 */
package com.teltelio.findip.entities;

import android.text.TextUtils;
import android.text.format.DateUtils;

public class AppleDevice {
    public static final String OFFLINE = "Offline";

    /**
     * Placeholders are filled in order as device class, model, color, then "online" or "offline";
     * the format below omits the color.
     */
    String iCloudColorDeviceImageFormat = "https://statici.icloud.com/fmipmobile/deviceImages-4.0/%s/%s-%s/%s-infobox.png";
    String iCloudDeviceImageFormat = "https://statici.icloud.com/fmipmobile/deviceImages-4.0/%s/%s/%s-infobox.png";

    public class Features {
        boolean KEY;
    }

    public class Location {
        private double horizontalAccuracy;
        private boolean isOld;
        private double latitude;
        private double longitude;
        private long timeStamp;
    }

    private double batteryLevel;
    private String batteryStatus;
    private String deviceClass;
    private String deviceColor;
    private String deviceDisplayName;
    private int deviceStatus;
    private Features features;
    private String id;
    private boolean isMac;
    private Location location;
    private boolean locationCapable;
    private boolean locationEnabled;
    private boolean lostModeCapable;
    private boolean lostModeEnabled;
    private String lostTimestamp;
    private int maxMsgChar;
    private String name;
    private int passcodeLength;
    private String rawDeviceModel;
    private boolean wipeInProgress;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    // Relative time of the last location fix plus battery percentage, or "Offline" without a location.
    public String getStatus() {
        if (this.location == null) {
            return OFFLINE;
        }
        // Flags 0 requests the default formatting, giving text such as "5 minutes ago" relative to
        // the current time.
        CharSequence time = DateUtils.getRelativeTimeSpanString(this.location.timeStamp, System.currentTimeMillis(), 0);
        StringBuilder finalTime = new StringBuilder();
        finalTime.append(time);
        finalTime.append(" (");
        // batteryLevel is a fraction: 0.876 becomes 87.6, which rounds to 88, giving "88%" and,
        // for example, "5 minutes ago (88%)".
        finalTime.append(Math.round(this.batteryLevel * 100.0d) + "%");
        // The comparison ignores case, so "Charging" or "CHARGING" both produce "5 minutes ago
        // (88% - Charging)".
        if (!TextUtils.isEmpty(this.batteryStatus) && this.batteryStatus.toLowerCase().equals("charging")) {
            finalTime.append(" - Charging");
        }
        finalTime.append(")");
        return finalTime.toString();
    }

    public boolean isIdle() {
        return this.location.isOld;
    }

    public boolean hasLocation() {
        return this.location != null;
    }

    public double getLatitude() {
        return this.location.latitude;
    }

    public double getLongitude() {
        return this.location.longitude;
    }

    /**
     * Exposes the fix's horizontal accuracy as the radius around the reported point.
     */
    public double getRadius() {
        return this.location.horizontalAccuracy;
    }

    public boolean canSetKey() {
        return this.features.KEY;
    }

    public int getPasscodeLength() {
        return this.passcodeLength;
    }

    public boolean isLostModeEnabled() {
        return this.lostModeEnabled;
    }

    public void setLostModeEnabled(boolean lostModeEnabled) {
        this.lostModeEnabled = lostModeEnabled;
    }

    public boolean isLostModeCapable() {
        return this.lostModeCapable;
    }

    public String getDeviceImageUrl() {
        // getStatus() returns OFFLINE only when location is null.
        String status = getStatus().equals(OFFLINE) ? "offline" : "online";

        // Without a color the three-placeholder format is used; with a color, it fills the segment
        // after the model.
        if (this.deviceColor == null) {
            return String.format(this.iCloudDeviceImageFormat, this.deviceClass, this.rawDeviceModel, status);
        }
        return String.format(this.iCloudColorDeviceImageFormat, this.deviceClass, this.rawDeviceModel, this.deviceColor, status);
    }
}
