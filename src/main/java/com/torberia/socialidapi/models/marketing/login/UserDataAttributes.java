/*
 * Wraps a free-form map of named field values with a chainable setter; the map is null until set.
 */
package com.torberia.socialidapi.models.marketing.login;

import java.util.Map;

public class UserDataAttributes {

    //
    // Private variables
    //

    private Map<String, Object> mFields;

    //
    // Getters and Setters
    //

    public Map<String, Object> getFields() {
        return this.mFields;
    }

    /**
     * Stores the map reference as given, so the caller and this object share one map.
     */
    public UserDataAttributes setFields(Map<String, Object> fields) {
        this.mFields = fields;
        return this;
    }

}
