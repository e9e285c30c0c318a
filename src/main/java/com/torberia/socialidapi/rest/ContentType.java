/*
 * Pairs each body format constant with its MIME string, which getValue returns unchanged.
 */
package com.torberia.socialidapi.rest;

public enum ContentType {
    JSON("application/json"),
    FORM_ENCODED("application/x-www-form-urlencoded");


    private final String mValue;

    private ContentType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
