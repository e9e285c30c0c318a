/*
 * Mutable holder for an account id and secret that AccountAuthorizationStrategy reads. The setters
 * return this for chaining. Unset fields stay 0 and null, and the strategy rejects both.
 */
package com.torberia.socialidapi.api.authorization;

public class AccountAuthorization {
    /**
     * An id of 0 is treated as missing during verification.
     */
    private int mAccountId;
    private String mAccountSecret;
    
    public AccountAuthorization() {}
    
    public AccountAuthorization(int accountId) {
        this();
        
        mAccountId = accountId;
    }
    
    public AccountAuthorization(int accountId, String accountSecret) {
        this(accountId);
        
        mAccountSecret = accountSecret;
    }
    
    public int getAccountId() {
        return mAccountId;
    }
    
    public AccountAuthorization setAccountId(int accountId) {
        mAccountId = accountId;
        return this;
    }
    
    public String getAccountSecret() {
        return mAccountSecret;
    }
    
    public AccountAuthorization setAccountSecret(String accountSecret) {
        mAccountSecret = accountSecret;
        return this;
    }
}
