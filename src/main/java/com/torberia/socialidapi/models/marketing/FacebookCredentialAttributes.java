/*
 * Carries only a Facebook access token, with a chaining setter that returns this object.
 */
package com.torberia.socialidapi.models.marketing;

public class FacebookCredentialAttributes {

    private String mAccessToken;

    public String getAccessToken() {
        return mAccessToken;
    }
    public FacebookCredentialAttributes setAccessToken(String access_token) {
        mAccessToken = access_token;
        return this;
    }
}
