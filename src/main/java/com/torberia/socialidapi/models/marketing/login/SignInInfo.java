/*
 * Gathers the details of one sign-in in a single chainable bean. It holds two int ids, a user
 * token, name, location, email, picture URL, connection and connection id, plus a Credential and a
 * PersonProfile. Each setter stores its argument as given and returns this, so a full record can
 * be built in one expression. No field is required or checked. The ints read 0 and the object
 * fields read null until set.
 */
package com.torberia.socialidapi.models.marketing.login;

import com.torberia.socialidapi.models.marketing.Credential;
import com.torberia.socialidapi.models.marketing.database.PersonProfile;

public class SignInInfo {

    //
    // Private attributes
    //

    private int mId;
    /**
     * A separate field from mId; setId and setUserId never affect each other.
     */
    private int mUserId;
    private String mUserToken;
    private String mName;
    private String mLocation;
    private String mEmail;
    private String mPictureUrl;
    /**
     * Stored independently of mConnectionId; nothing here keeps the pair consistent.
     */
    private String mConnection;
    private String mConnectionId;
    /**
     * Held by reference, so changes to the Credential object after setCredential are visible
     * through getCredential.
     */
    private Credential mCredential;
    /**
     * Also held by reference and null until setProfile is called.
     */
    private PersonProfile mProfile;

    //
    // Getters and Setters
    //

    public int getId() {
        return this.mId;
    }

    public SignInInfo setId(int id) {
        this.mId = id;
        return this;
    }

    public int getUserId() {
        return this.mUserId;
    }

    public SignInInfo setUserId(int userId) {
        this.mUserId = userId;
        return this;
    }

    public String getUserToken() {
        return this.mUserToken;
    }

    public SignInInfo setUserToken(String userToken) {
        this.mUserToken = userToken;
        return this;
    }

    public String getName() {
        return this.mName;
    }

    public SignInInfo setName(String name) {
        this.mName = name;
        return this;
    }

    public String getLocation() {
        return this.mLocation;
    }

    public SignInInfo setLocation(String location) {
        this.mLocation = location;
        return this;
    }

    public String getEmail() {
        return mEmail;
    }

    public SignInInfo setEmail(String email) {
        this.mEmail = email;
        return this;
    }

    public String getPictureUrl() {
        return this.mPictureUrl;
    }

    public SignInInfo setPictureUrl(String pictureUrl) {
        this.mPictureUrl = pictureUrl;
        return this;
    }

    public String getConnection() {
        return mConnection;
    }

    public SignInInfo setConnection(String connection) {
        this.mConnection = connection;
        return this;
    }

    public Credential getCredential() {
        return mCredential;
    }

    /**
     * Assigns without a null check, so passing null clears any credential set earlier.
     */
    public SignInInfo setCredential(Credential credential) {
        mCredential = credential;
        return this;
    }

    public String getConnectionId() {
        return mConnectionId;
    }

    public SignInInfo setConnectionId(String connectionId) {
        this.mConnectionId = connectionId;
        return this;
    }

    public PersonProfile getProfile() {
        return mProfile;
    }

    public SignInInfo setProfile(PersonProfile profile) {
        mProfile = profile;
        return this;
    }

}
