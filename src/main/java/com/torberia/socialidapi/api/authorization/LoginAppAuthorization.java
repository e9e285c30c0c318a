package com.torberia.socialidapi.api.authorization;

/**
 * Mutable holder for a login app id and secret that LoginAppAuthorizationStrategy checks. The
 * setters return this so calls can be chained. Until set, the id is 0 and the secret null, and
 * verification rejects both.
 */
public class LoginAppAuthorization {
    /**
     * A value of 0 is treated as missing by the strategy.
     */
    private int mLoginAppId;
    private String mLoginAppSecret;
    
    public LoginAppAuthorization() {}
    
    public LoginAppAuthorization(int loginAppId) {
        this();

        mLoginAppId = loginAppId;
    }

    public LoginAppAuthorization(int loginAppId, String loginAppSecret) {
        this(loginAppId);
        
        mLoginAppSecret = loginAppSecret;
    }
    
    public int getLoginAppId() {
        return mLoginAppId;
    }
    
    public LoginAppAuthorization setLoginAppId(int loginAppId) {
        mLoginAppId = loginAppId;
        return this;
    }

    public String getLoginAppSecret() {
        return mLoginAppSecret;
    }
    
    public LoginAppAuthorization setLoginAppSecret(String loginAppSecret) {
        mLoginAppSecret = loginAppSecret;
        return this;
    }
}
