package com.torberia.socialidapi.models.marketing.oauth;

/**
 * Object that represents a User AccessToken returned by Social ID API
 */
public class UserAccessToken extends AccessToken {
    private String mRefreshToken;

    public String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * Returns UserAccessToken, so call this before the inherited setters, which return
     * AccessToken.
     */
    public UserAccessToken setRefreshToken(String refreshToken) {
        this.mRefreshToken = refreshToken;
        return this;
    }
}
