/*
 * A registration field whose value is a list of strings; getValue narrows the return type to
 * List<String>.
 */
package com.torberia.socialidapi.models.marketing;

import java.util.List;

public class CampaignRegistrationCheckboxField extends CampaignRegistrationField {

    private List<String> mValue;

    @Override
    public List<String> getValue() {
        return mValue;
    }
    public CampaignRegistrationCheckboxField setValue(List<String> value) {
        mValue = value;
        return this;
    }
}
