/*
 * Holds four string attributes of one Twitter account: an id, a picture URL, a profile URL and a
 * username. Each setter returns this so that the fields can be filled in a single chain. Every
 * field is null until its setter runs, and no value is checked or normalised.
 */
package com.torberia.socialidapi.models.marketing.database;

public class TwitterProfile {

    //
    // Private Variables
    //

    private String mId;
    /**
     * Kept separate from mProfileUrl; setting one never fills in the other.
     */
    private String mPictureUrl;
    private String mProfileUrl;
    private String mUsername;

    //
    // Getters and Setters
    //

    public String getId() {
        return this.mId;
    }

    public TwitterProfile setId(String id) {
        this.mId = id;
        return this;
    }

    public String getPictureUrl() {
        return this.mPictureUrl;
    }

    public TwitterProfile setPictureUrl(String pictureUrl) {
        this.mPictureUrl = pictureUrl;
        return this;
    }

    public String getProfileUrl () {
        return this.mProfileUrl;
    }

    public TwitterProfile setProfileUrl(String profileUrl) {
        this.mProfileUrl = profileUrl;
        return this;
    }

    public String getUsername() {
        return this.mUsername;
    }

    public TwitterProfile setUsername(String username) {
        this.mUsername = username;
        return this;
    }

}
