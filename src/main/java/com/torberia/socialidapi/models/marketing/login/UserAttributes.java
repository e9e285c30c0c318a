/*
 * Collects optional username, email address and password changes for a user. Each value has a
 * boolean that its setter turns true, so a reader can tell which attributes were supplied,
 * including ones supplied as null. Unset values read null, and their flags read false.
 */
package com.torberia.socialidapi.models.marketing.login;

public class UserAttributes {

    //
    // Private variables
    //

    private String mUsername;
    /**
     * Turns true on any setUsername call and is never reset.
     */
    private boolean mUsernameSet;
    private String mEmailAddress;
    private boolean mEmailAddressSet;
    private String mPassword;
    /**
     * Tracks whether a password was supplied; getPassword alone cannot show that once null is
     * allowed.
     */
    private boolean mPasswordSet;

    //
    // Getters and Setters
    //

    public String getUsername() {
        return this.mUsername;
    }

    public UserAttributes setUsername(String username) {
        this.mUsernameSet = true;
        this.mUsername = username;
        return this;
    }

    public String getEmailAddress() {
        return this.mEmailAddress;
    }

    public UserAttributes setEmailAddress(String emailAddress) {
        this.mEmailAddressSet = true;
        this.mEmailAddress = emailAddress;
        return this;
    }

    public String getPassword() {
        return this.mPassword;
    }

    public UserAttributes setPassword(String password) {
        // Raises the flag before storing the value. For example, setPassword(null) gives
        // isPasswordSet() true with getPassword() null.
        this.mPasswordSet = true;
        this.mPassword = password;
        return this;
    }

    public boolean isUsernameSet() {
        return this.mUsernameSet;
    }

    public boolean isEmailAddressSet() {
        return this.mEmailAddressSet;
    }

    public boolean isPasswordSet() {
        return this.mPasswordSet;
    }

}
