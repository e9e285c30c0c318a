package com.torberia.socialidapi.api.authorization;

/**
 * Mutable holder for the login user token. The setter returns this for chaining. The token stays
 * null until set, and verification rejects null or empty.
 */
public class LoginUserOAuthTokenAuthorization {
    private String mLoginUserToken;
    
    public LoginUserOAuthTokenAuthorization() {}
    
    public LoginUserOAuthTokenAuthorization(String loginUserToken) {
        this();

        mLoginUserToken = loginUserToken;
    }

    public String getLoginUserToken() {
        return mLoginUserToken;
    }

    public LoginUserOAuthTokenAuthorization setLoginUserToken(
            String loginUserToken) {
        mLoginUserToken = loginUserToken;
        return this;
    }
}
