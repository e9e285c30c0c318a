/*
 * Holds the fields of a "password" grant request: username, email address and password, each set
 * through chaining setters. Username and email address each carry a flag that flips to true on the
 * first set call and never resets.
 */
package com.torberia.socialidapi.models.marketing.oauth;

/**
 * Object used to exchange user credentials for an OAuth token
 *
 * Requires either username or email_address & password parameters
 */
public class PasswordAccessTokenAttributes {
    private static final String sGrantType = "password";

    private String mUsername;
    /**
     * Records that setUsername was called at all, even with null: setUsername(null) leaves
     * getUsername null but isUsernameSet true.
     */
    private boolean mUsernameSet;

    private String mEmailAddress;
    /**
     * Same rule as the username flag, so a caller can tell an explicit null apart from a value
     * never given.
     */
    private boolean mEmailAddressSet;

    private String mPassword;

    public String getGrantType() {
        return sGrantType;
    }

    public String getUsername() {
        return mUsername;
    }

    public PasswordAccessTokenAttributes setUsername(String username) {
        this.mUsernameSet = true;
        this.mUsername = username;
        return this;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public PasswordAccessTokenAttributes setEmailAddress(String emailAddress) {
        this.mEmailAddressSet = true;
        this.mEmailAddress = emailAddress;
        return this;
    }

    public String getPassword() {
        return mPassword;
    }

    public PasswordAccessTokenAttributes setPassword(String password) {
        this.mPassword = password;
        return this;
    }

    public boolean isUsernameSet() {
        return mUsernameSet;
    }

    public boolean isEmailAddressSet() {
        return mEmailAddressSet;
    }
}
