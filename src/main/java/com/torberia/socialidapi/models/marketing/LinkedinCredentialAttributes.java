/*
 * Carries a LinkedIn access token and secret pair, each set through a setter that returns this.
 * Both start null and are never checked here.
 */
package com.torberia.socialidapi.models.marketing;

public class LinkedinCredentialAttributes {

    private String mAccessToken;
    private String mAccessSecret;

    public String getAccessToken() {
        return mAccessToken;
    }
    public LinkedinCredentialAttributes setAccessToken(String access_token) {
        mAccessToken = access_token;
        return this;
    }

    public String getAccessSecret() {
        return mAccessSecret;
    }
    public LinkedinCredentialAttributes setAccessSecret(String access_secret) {
        mAccessSecret = access_secret;
        return this;
    }
}
