/*
 * Holds one user as an int id, a token string, sign-up and sign-in timestamps and a PersonProfile.
 * Each setter stores its argument as given and returns this for chaining. The id reads 0 and the
 * other fields read null until set.
 */
package com.torberia.socialidapi.models.marketing.login;

import com.torberia.socialidapi.models.marketing.database.PersonProfile;

import java.util.Date;

public class User {

    //
    // Private variables
    //

    private int mId;
    private String mToken;
    /**
     * java.util.Date is mutable and kept by reference, so calling setTime on the returned object
     * changes this user's timestamp too.
     */
    private Date mSignedUpAt;
    /**
     * Independent of mSignedUpAt; nothing here enforces any order between the two dates.
     */
    private Date mSignedInAt;
    private PersonProfile mProfile;

    //
    // Getters and Setters
    //

    public int getId() {
        return this.mId;
    }

    public User setId(int id) {
        this.mId = id;
        return this;
    }

    public String getToken() {
        return this.mToken;
    }

    public User setToken(String token) {
        this.mToken = token;
        return this;
    }

    public Date getSignedUpAt() {
        return this.mSignedUpAt;
    }

    public User setSignedUpAt(Date signedUpAt) {
        this.mSignedUpAt = signedUpAt;
        return this;
    }

    public Date getSignedInAt() {
        return this.mSignedInAt;
    }

    public User setSignedInAt(Date signedInAt) {
        this.mSignedInAt = signedInAt;
        return this;
    }

    public PersonProfile getProfile() {
        return this.mProfile;
    }

    /**
     * Replaces any earlier profile, and passing null clears it.
     */
    public User setProfile(PersonProfile profile) {
        this.mProfile = profile;
        return this;
    }

}
