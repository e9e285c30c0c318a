package com.torberia.socialidapi.models.marketing.push_notifications;

/**
 * Object that represents a Device returned by Social ID API
 */
public class Device {
    /**
     * Stays null until setId is called; the setter returns this for chaining.
     */
    private String mId;

    public String getId() {
        return mId;
    }

    public Device setId(String id) {
        this.mId = id;
        return this;
    }
}
