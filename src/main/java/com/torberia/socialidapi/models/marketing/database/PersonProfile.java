/*
 * Plain holder of four string fields with no validation. Each field stays null until its setter
 * runs. PersonProfileBuilder fills all four from JSON, so a profile it builds carries a string in
 * every field.
 */
package com.torberia.socialidapi.models.marketing.database;

/**
 * The profile part of a user: the fields the SDK asks for by default. Setters return this so they
 * can be chained.
 */
public class PersonProfile {
    /**
     * Null on a profile made with new and not yet filled.
     */
    private String mDisplayName;
    private String mPictureUrl;
    private String mCurrentLocation;
    private String mVerifiedEmail;

    public String getDisplayName() {
        return mDisplayName;
    }

    public PersonProfile setDisplayName(String displayName) {
        mDisplayName = displayName;
        return this;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public PersonProfile setPictureUrl(String pictureUrl) {
        mPictureUrl = pictureUrl;
        return this;
    }

    public String getCurrentLocation() {
        return mCurrentLocation;
    }

    public PersonProfile setCurrentLocation(String currentLocation) {
        mCurrentLocation = currentLocation;
        return this;
    }

    public String getVerifiedEmail() {
        return mVerifiedEmail;
    }

    public PersonProfile setVerifiedEmail(String verifiedEmail) {
        mVerifiedEmail = verifiedEmail;
        return this;
    }
}
