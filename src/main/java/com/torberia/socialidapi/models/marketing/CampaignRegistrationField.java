/*
 * Abstract base holding a field name; each subclass supplies getValue with its own narrower value
 * type.
 */
package com.torberia.socialidapi.models.marketing;

public abstract class CampaignRegistrationField {

    private String mName;

    public String getName() {
        return mName;
    }
    public CampaignRegistrationField setName(String name) {
        mName = name;
        return this;
    }

    public abstract Object getValue();
}
