/*
 * Holds one token string behind a chaining setter; it stays null until setToken is called.
 */
package com.torberia.socialidapi.models.marketing.push_notifications;

public class DeviceAttributes {
    private String mToken;

    public String getToken() {
        return mToken;
    }

    public DeviceAttributes setToken(String token) {
        this.mToken = token;
        return this;
    }
}
