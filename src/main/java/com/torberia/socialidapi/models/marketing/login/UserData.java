/*
 * Holds one stored record for a user: a string object id, an int user id, created and updated
 * timestamps and a free-form map of fields. Setters store their arguments as given and return this
 * for chaining.
 */
package com.torberia.socialidapi.models.marketing.login;

import java.util.Date;
import java.util.Map;

public class UserData {

    //
    // Private variables
    //

    private String mObjectId;
    private int mUserId;
    private Date mCreatedAt;
    private Date mUpdatedAt;
    /**
     * Values are typed as Object, so readers must cast each entry themselves. The map is null
     * until setFields is called.
     */
    private Map<String, Object> mFields;

    //
    // Getters and Setters
    //

    public String getObjectId() {
        return this.mObjectId;
    }

    public UserData setObjectId(String objectId) {
        this.mObjectId = objectId;
        return this;
    }

    public int getUserId() {
        return this.mUserId;
    }

    public UserData setUserId(int userId) {
        this.mUserId = userId;
        return this;
    }

    public Date getCreatedAt() {
        return this.mCreatedAt;
    }

    /**
     * Stores the caller's Date reference, so changing that Date afterwards also changes this
     * record's creation time.
     */
    public UserData setCreatedAt(Date createdAt) {
        this.mCreatedAt = createdAt;
        return this;
    }

    public Date getUpdatedAt() {
        return this.mUpdatedAt;
    }

    public UserData setUpdatedAt(Date updatedAt) {
        this.mUpdatedAt = updatedAt;
        return this;
    }

    public Map<String, Object> getFields() {
        return this.mFields;
    }

    /**
     * Keeps the caller's map without copying it, so later edits to that map appear through
     * getFields.
     */
    public UserData setFields(Map<String, Object> fields) {
        this.mFields = fields;
        return this;
    }

}
