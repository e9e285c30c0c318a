/*
 * Carries a Twitter access token and secret pair, each set through a setter that returns this.
 * Both start null and are never checked here.
 */
package com.torberia.socialidapi.models.marketing;

public class TwitterCredentialAttributes {

    private String mAccessToken;
    private String mAccessSecret;

    public String getAccessToken() {
        return mAccessToken;
    }
    public TwitterCredentialAttributes setAccessToken(String access_token) {
        mAccessToken = access_token;
        return this;
    }

    public String getAccessSecret() {
        return mAccessSecret;
    }
    public TwitterCredentialAttributes setAccessSecret(String access_secret) {
        mAccessSecret = access_secret;
        return this;
    }
}
