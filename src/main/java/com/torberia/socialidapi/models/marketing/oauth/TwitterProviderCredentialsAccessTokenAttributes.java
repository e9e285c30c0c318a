/*
 * Provider-credentials request whose getProvider always returns "twitter"; the other fields come
 * from the base class.
 */
package com.torberia.socialidapi.models.marketing.oauth;

public class TwitterProviderCredentialsAccessTokenAttributes extends ProviderCredentialsAccessTokenAttributes {
    private static final String sProvider = "twitter";

    @Override
    public String getProvider() {
        return sProvider;
    }
}
