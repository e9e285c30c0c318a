package com.torberia.socialidapi.api.authorization;

/**
 * Mutable holder for the login app token. The setter returns this for chaining. The token stays
 * null until set, and the strategy rejects null or empty.
 */
public class LoginAppOAuthTokenAuthorization {
    private String mLoginAppToken;
    
    public LoginAppOAuthTokenAuthorization() {}
    
    public LoginAppOAuthTokenAuthorization(String loginAppToken) {
        this();

        mLoginAppToken = loginAppToken;
    }

    public String getLoginAppToken() {
        return mLoginAppToken;
    }

    public LoginAppOAuthTokenAuthorization setLoginAppToken(
            String loginAppToken) {
        mLoginAppToken = loginAppToken;
        return this;
    }
}
