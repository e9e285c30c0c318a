package com.torberia.socialidapi.api.authorization;

/**
 * Mutable holder for a login app id and client secret, read by
 * LoginAppClientAuthorizationStrategy. Setters return this for chaining. Defaults are 0 and null,
 * and verification rejects both.
 */
public class LoginAppClientAuthorization {
    /**
     * The strategy treats 0 as an unset id.
     */
    private int mLoginAppId;
    private String mLoginAppClientSecret;
    
    public LoginAppClientAuthorization() {}
    
    public LoginAppClientAuthorization(int loginAppId) {
        this();

        mLoginAppId = loginAppId;
    }

    public LoginAppClientAuthorization(int loginAppId,
            String loginAppClientSecret) {
        this(loginAppId);

        mLoginAppClientSecret = loginAppClientSecret;
    }
    
    public int getLoginAppId() {
        return mLoginAppId;
    }
    
    public LoginAppClientAuthorization setLoginAppId(int loginAppId) {
        mLoginAppId = loginAppId;
        return this;
    }

    public String getLoginAppClientSecret() {
        return mLoginAppClientSecret;
    }

    /**
     * Stores the value that getLoginAppClientSecret returns and the strategy checks.
     */
    public LoginAppClientAuthorization setLoginAppSecret(
            String loginAppClientSecret) {
        mLoginAppClientSecret = loginAppClientSecret;
        return this;
    }
}
