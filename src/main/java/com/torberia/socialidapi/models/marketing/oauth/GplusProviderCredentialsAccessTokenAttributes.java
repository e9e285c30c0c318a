/*
 * Provider-credentials request whose getProvider always returns "gplus"; the other fields come
 * from the base class.
 */
package com.torberia.socialidapi.models.marketing.oauth;

public class GplusProviderCredentialsAccessTokenAttributes extends ProviderCredentialsAccessTokenAttributes {
    private static final String sProvider = "gplus";

    @Override
    public String getProvider() {
        return sProvider;
    }
}
