/*
 * Holds one profile link as three independent values: a value string, a type string and a primary
 * flag.
 */
package com.torberia.socialidapi.models.marketing.database;

public class PersonProfileUrl {

    //
    // Private variables
    //

    private String mValue;
    private String mType;
    /**
     * Starts false, so a link counts as non-primary until setPrimary(true) is called.
     */
    private boolean mPrimary;

    //
    // Getters and Setters
    //

    public String getValue() {
        return mValue;
    }

    /**
     * Returns this so that setValue, setType and setPrimary can be chained on one new instance.
     */
    public PersonProfileUrl setValue(String value) {
        this.mValue = value;
        return this;
    }

    public String getType() {
        return this.mType;
    }

    public PersonProfileUrl setType(String type) {
        this.mType = type;
        return this;
    }

    public boolean isPrimary() {
        return mPrimary;
    }

    public PersonProfileUrl setPrimary(boolean primary) {
        this.mPrimary = primary;
        return this;
    }

}
