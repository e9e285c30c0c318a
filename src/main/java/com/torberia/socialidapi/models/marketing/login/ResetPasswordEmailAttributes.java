/*
 * Collects the optional parts of a password-reset email: username, address, sender, subject, logo
 * URL, description and a redirect URL. Every part except the redirect URL has a companion boolean
 * that its setter turns true. A reader can therefore tell "set to null" apart from "never set" by
 * calling the isXxxSet methods rather than testing the value.
 */
package com.torberia.socialidapi.models.marketing.login;

public class ResetPasswordEmailAttributes {

    //
    // Private variables
    //

    private String mUsername;
    /**
     * Becomes true on the first setUsername call, even setUsername(null), and nothing turns it
     * back to false.
     */
    private boolean mUsernameSet;
    private String mEmailAddress;
    private boolean mEmailAddressSet;
    /**
     * Has no companion Set flag, so a null here cannot show whether setRedirectUrl was called.
     */
    private String mRedirectUrl;
    private String mFrom;
    private boolean mFromSet;
    private String mSubject;
    private boolean mSubjectSet;
    private String mLogoUrl;
    private boolean mLogoUrlSet;
    private String mDescription;
    private boolean mDescriptionSet;

    //
    // Getters and Setters
    //

    public String getRedirectUrl() {
        return this.mRedirectUrl;
    }

    public ResetPasswordEmailAttributes setRedirectUrl(String redirectUrl) {
        this.mRedirectUrl = redirectUrl;
        return this;
    }

    public String getUsername() {
        return this.mUsername;
    }

    public ResetPasswordEmailAttributes setUsername(String username) {
        // The flag is raised before the value is stored and is raised whatever the argument is.
        // For example, setUsername(null) leaves getUsername() null but makes isUsernameSet() true.
        this.mUsernameSet = true;
        this.mUsername = username;
        return this;
    }

    public String getEmailAddress() {
        return this.mEmailAddress;
    }

    public ResetPasswordEmailAttributes setEmailAddress(String emailAddress) {
        this.mEmailAddressSet = true;
        this.mEmailAddress = emailAddress;
        return this;
    }

    public String getFrom() {
        return this.mFrom;
    }

    public ResetPasswordEmailAttributes setFrom(String from) {
        this.mFromSet = true;
        this.mFrom = from;
        return this;
    }

    public String getSubject() {
        return this.mSubject;
    }

    public ResetPasswordEmailAttributes setSubject(String subject) {
        this.mSubjectSet = true;
        this.mSubject = subject;
        return this;
    }

    public String getLogoUrl() {
        return this.mLogoUrl;
    }

    public ResetPasswordEmailAttributes setLogoUrl(String logoUrl) {
        this.mLogoUrlSet = true;
        this.mLogoUrl = logoUrl;
        return this;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public ResetPasswordEmailAttributes setDescription(String description) {
        this.mDescriptionSet = true;
        this.mDescription = description;
        return this;
    }

    /**
     * Reports whether setUsername was ever called, not whether the username is non-null.
     */
    public boolean isUsernameSet() {
        return mUsernameSet;
    }

    public boolean isEmailAddressSet() {
        return this.mEmailAddressSet;
    }

    public boolean isFromSet() {
        return this.mFromSet;
    }

    public boolean isSubjectSet() {
        return this.mSubjectSet;
    }

    public boolean isLogoUrlSet() {
        return this.mLogoUrlSet;
    }

    public boolean isDescriptionSet() {
        return this.mDescriptionSet;
    }

}
