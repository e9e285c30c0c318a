/*
 * A Facebook credential holding an access token and a Facebook id, each set through a setter that
 * returns this for chaining.
 */
package com.torberia.socialidapi.models.marketing;

public class FacebookCredential extends Credential {

    private String mAccessToken;
    private String mFacebookId;

    public String getAccessToken() {
        return mAccessToken;
    }
    public FacebookCredential setAccessToken(String access_token) {
        mAccessToken = access_token;
        return this;
    }

    public String getFacebookId() {
        return mFacebookId;
    }
    public FacebookCredential setFacebookId(String id) {
        mFacebookId = id;
        return this;
    }

    /**
     * A fixed tag, so code can branch on FACEBOOK without an instanceof check.
     */
    @Override
    public CredentialType getType() {
        return CredentialType.FACEBOOK;
    }
}
