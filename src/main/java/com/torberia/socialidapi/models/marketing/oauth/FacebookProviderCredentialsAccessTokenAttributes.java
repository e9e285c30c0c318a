/*
 * Provider-credentials request whose getProvider always returns "facebook"; the other fields come
 * from the base class.
 */
package com.torberia.socialidapi.models.marketing.oauth;

public class FacebookProviderCredentialsAccessTokenAttributes extends ProviderCredentialsAccessTokenAttributes {
    private static final String sProvider = "facebook";

    @Override
    public String getProvider() {
        return sProvider;
    }
}
