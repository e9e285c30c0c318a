/*
 * Abstract holder for the access token string, its expiry value and its token type, with no checks
 * on any of them. Each setter returns this as an AccessToken, so subclass-only setters must be
 * called before chaining these.
 */
package com.torberia.socialidapi.models.marketing.oauth;

/**
 * Object that represents an AccessToken returned by Social ID API
 */
public abstract class AccessToken {
    private String mAccessToken;
    private long mExpiresIn;
    private String mTokenType;

    public String getAccessToken() {
        return mAccessToken;
    }

    public AccessToken setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
        return this;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    public AccessToken setExpiresIn(long expiresIn) {
        this.mExpiresIn = expiresIn;
        return this;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public AccessToken setTokenType(String tokenType) {
        this.mTokenType = tokenType;
        return this;
    }
}
