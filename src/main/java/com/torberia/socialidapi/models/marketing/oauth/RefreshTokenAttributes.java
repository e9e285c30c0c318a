package com.torberia.socialidapi.models.marketing.oauth;

/**
 * Object used to exchange a refresh token for an OAuth token
 *
 * Requires a refresh token
 */
public class RefreshTokenAttributes {
    private static final String sGrantType = "refresh_token";

    /**
     * Stays null until setRefreshToken is called; there is no set flag, so null means absent.
     */
    private String mRefreshToken;

    public String getGrantType() {
        return sGrantType;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public RefreshTokenAttributes setRefreshToken(String refreshToken) {
        this.mRefreshToken = refreshToken;
        return this;
    }
}
