package com.torberia.socialidapi.models.marketing.oauth;

/**
 * Object used to exchange client credentials for an OAuth access token
 */
public class ClientCredentialsAccessTokenAttributes {
    /**
     * Fixed grant type; this request has no other fields of its own.
     */
    private static final String sGrantType = "client_credentials";

    public String getGrantType() {
        return sGrantType;
    }
}
