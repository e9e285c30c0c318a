/*
 * Provider-credentials request whose getProvider always returns "linkedin"; the other fields come
 * from the base class.
 */
package com.torberia.socialidapi.models.marketing.oauth;

public class LinkedinProviderCredentialsAccessTokenAttributes extends ProviderCredentialsAccessTokenAttributes {
    private static final String sProvider = "linkedin";

    @Override
    public String getProvider() {
        return sProvider;
    }
}
