/*
 * Holds six optional strings for a Facebook update: name, caption, picture, link, message and
 * description.
 */
package com.torberia.socialidapi.models.marketing;

public class FacebookUpdateAttributes {

    /**
     * Every field starts null and has no set flag, so null is the only mark of a part not given.
     */
    private String mName;
    private String mCaption;
    private String mPicture;
    private String mLink;
    private String mMessage;
    private String mDescription;

    public String getName() {
        return mName;
    }
    /**
     * Each setter returns this, so the attributes can be built in one chained expression.
     */
    public FacebookUpdateAttributes setName(String name) {
        mName = name;
        return this;
    }

    public String getCaption() {
        return mCaption;
    }
    public FacebookUpdateAttributes setCaption(String caption) {
        mCaption = caption;
        return this;
    }

    public String getPicture() {
        return mPicture;
    }
    public FacebookUpdateAttributes setPicture(String picture) {
        mPicture = picture;
        return this;
    }

    public String getLink() {
        return mLink;
    }
    public FacebookUpdateAttributes setLink(String link) {
        mLink = link;
        return this;
    }

    public String getMessage() {
        return mMessage;
    }
    public FacebookUpdateAttributes setMessage(String message) {
        mMessage = message;
        return this;
    }

    public String getDescription() {
        return mDescription;
    }
    /**
     * Setters may be called in any order; a later call to the same setter replaces the earlier
     * value.
     */
    public FacebookUpdateAttributes setDescription(String description) {
        mDescription = description;
        return this;
    }
}
