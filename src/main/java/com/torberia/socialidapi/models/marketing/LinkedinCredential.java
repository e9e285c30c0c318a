/*
 * A LinkedIn credential holding an access token and secret, the user's id and a public profile
 * URL. Each is set through a setter that returns this for chaining.
 */
package com.torberia.socialidapi.models.marketing;

public class LinkedinCredential extends Credential {

    private String mAccessToken;
    private String mAccessSecret;
    private String mLinkedinId;
    /**
     * Stored as a plain string; the URL is not parsed or checked here.
     */
    private String mPublicProfileUrl;

    public String getAccessToken() {
        return mAccessToken;
    }
    public LinkedinCredential setAccessToken(String access_token) {
        mAccessToken = access_token;
        return this;
    }

    public String getAccessSecret() {
        return mAccessSecret;
    }
    public LinkedinCredential setAccessSecret(String access_secret) {
        mAccessSecret = access_secret;
        return this;
    }

    public String getLinkedinId() {
        return mLinkedinId;
    }
    public LinkedinCredential setLinkedinId(String id) {
        mLinkedinId = id;
        return this;
    }

    public String getPublicProfileUrl() {
        return mPublicProfileUrl;
    }
    public LinkedinCredential setPublicProfileUrl(String url) {
        mPublicProfileUrl = url;
        return this;
    }

    /**
     * The fixed LINKEDIN tag identifies this subclass without an instanceof check.
     */
    @Override
    public CredentialType getType() {
        return CredentialType.LINKEDIN;
    }
}
