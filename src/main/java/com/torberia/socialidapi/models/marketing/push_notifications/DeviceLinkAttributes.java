/*
 * Holds one device id behind a chaining setter; it stays null until setDeviceId is called.
 */
package com.torberia.socialidapi.models.marketing.push_notifications;

public class DeviceLinkAttributes {
    private String mDeviceId;

    public String getDeviceId() {
        return mDeviceId;
    }

    public DeviceLinkAttributes setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
        return this;
    }
}
