/*
 * Holds the user id, connection id and field list sent when registering for a campaign.
 */
package com.torberia.socialidapi.models.marketing;

import java.util.List;

public class CampaignRegistrationAttributes {

    private int mUserId;
    /**
     * Set flags tell an explicit value apart from the default. A user id of 0 counts once
     * setUserId(0) runs, and a flag never resets.
     */
    private boolean mUserIdSet;
    private String mConnectionId;
    private boolean mConnectionIdSet;
    /**
     * Fields has no set flag, so null is the only sign that it was not given.
     */
    private List<CampaignRegistrationField> mFields;

    public int getUserId() {
        return mUserId;
    }
    public CampaignRegistrationAttributes setUserId(int id) {
        mUserIdSet = true;
        mUserId = id;
        return this;
    }

    public String getConnectionId() {
        return mConnectionId;
    }
    public CampaignRegistrationAttributes setConnectionId(String id) {
        mConnectionIdSet = true;
        mConnectionId = id;
        return this;
    }

    public List<CampaignRegistrationField> getFields() {
        return mFields;
    }
    public CampaignRegistrationAttributes setFields(List<CampaignRegistrationField> fields) {
        mFields = fields;
        return this;
    }

    public boolean isUserIdSet() {
        return mUserIdSet;
    }

    public boolean isConnectionIdSet() {
        return mConnectionIdSet;
    }
}
