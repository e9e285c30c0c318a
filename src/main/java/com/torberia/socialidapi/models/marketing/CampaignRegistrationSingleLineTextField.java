/*
 * A field holding one String value; setValue returns this class's type even when called on a
 * subclass.
 */
package com.torberia.socialidapi.models.marketing;

public class CampaignRegistrationSingleLineTextField extends CampaignRegistrationField {

    private String mValue;

    @Override
    public String getValue() {
        return mValue;
    }
    public CampaignRegistrationSingleLineTextField setValue(String value) {
        mValue = value;
        return this;
    }
}
