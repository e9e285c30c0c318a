/*
 * Abstract base for "provider_credentials" grant requests, where each subclass fixes the provider
 * name returned by getProvider. It holds the provider's access token and an optional access secret
 * whose flag becomes true once setAccessSecret is called, even with null.
 */
package com.torberia.socialidapi.models.marketing.oauth;

/**
 * Object used to exchange provider credentials for an OAuth token
 *
 * Requires provider and access token
 */
public abstract class ProviderCredentialsAccessTokenAttributes {
    private static final String sGrantType = "provider_credentials";

    private String mAccessToken;

    private String mAccessSecret;
    private boolean mAccessSecretSet;

    public String getGrantType() {
        return sGrantType;
    }

    abstract public String getProvider();

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * Returns the base type, so a chain begun on a subclass loses the subclass type here.
     */
    public ProviderCredentialsAccessTokenAttributes setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
        return this;
    }

    public String getAccessSecret() {
        return mAccessSecret;
    }

    public ProviderCredentialsAccessTokenAttributes setAccessSecret(String accessSecret) {
        this.mAccessSecretSet = true;
        this.mAccessSecret = accessSecret;
        return this;
    }

    public boolean isAccessSecretSet() {
        return mAccessSecretSet;
    }
}
