/*
 * Four grants share one private post helper, which runs the client authorization strategy and
 * sends the form-encoded body to the token URL. Each grant builds its form with its own attributes
 * builder and parses the response with the builder for its token type. The strategy reads the
 * client authorization back through getLoginAppClientAuthorization, so
 * setLoginAppClientAuthorization and setApi must be called first.
 */
package com.torberia.socialidapi.api.v2.marketing.oauth;

import com.torberia.socialidapi.api.BaseApi;
import com.torberia.socialidapi.api.SocialIdApi;
import com.torberia.socialidapi.api.authorization.LoginAppClientAuthorizable;
import com.torberia.socialidapi.api.authorization.LoginAppClientAuthorization;
import com.torberia.socialidapi.api.authorization.LoginAppClientAuthorizationStrategy;
import com.torberia.socialidapi.builders.marketing.oauth.ClientCredentialsAccessTokenAttributesBuilder;
import com.torberia.socialidapi.builders.marketing.oauth.LoginAppAccessTokenBuilder;
import com.torberia.socialidapi.builders.marketing.oauth.PasswordAccessTokenAttributesBuilder;
import com.torberia.socialidapi.builders.marketing.oauth.ProviderCredentialsAccessTokenAttributesBuilder;
import com.torberia.socialidapi.builders.marketing.oauth.RefreshTokenAttributesBuilder;
import com.torberia.socialidapi.builders.marketing.oauth.UserAccessTokenBuilder;
import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.models.marketing.oauth.ClientCredentialsAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.LoginAppAccessToken;
import com.torberia.socialidapi.models.marketing.oauth.PasswordAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.ProviderCredentialsAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.RefreshTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.UserAccessToken;
import com.torberia.socialidapi.rest.Response;

import java.io.IOException;

/**
 * OAuth2 token endpoint. Every grant is a form post authorized with the login app id and client
 * secret; only client credentials give a login app token, the other grants a login user token.
 */
public class TokensApi extends BaseApi implements LoginAppClientAuthorizable {
    /**
     * Set only through setApi; post uses it for every grant.
     */
    private SocialIdApi mApi;
    private LoginAppClientAuthorization mLoginAppClientAuthorization;

    /**
     * The only grant whose response is parsed as a LoginAppAccessToken, the token
     * DevicesApi.create needs.
     */
    public LoginAppAccessToken clientCredentials(ClientCredentialsAccessTokenAttributes attributes)
            throws IOException, SocialIdApiException {
        return new LoginAppAccessTokenBuilder().buildModel(
                post(new ClientCredentialsAccessTokenAttributesBuilder().buildFormEncoded(attributes)));
    }

    /**
     * Exchanges user credentials for a UserAccessToken, the kind DevicesApi.linkTo needs.
     */
    public UserAccessToken password(PasswordAccessTokenAttributes attributes)
            throws IOException, SocialIdApiException {
        return new UserAccessTokenBuilder().buildModel(
                post(new PasswordAccessTokenAttributesBuilder().buildFormEncoded(attributes)));
    }

    /**
     * Uses the same parser as password, so a refreshed token has the same form as the first one.
     */
    public UserAccessToken refresh(RefreshTokenAttributes attributes)
            throws IOException, SocialIdApiException {
        return new UserAccessTokenBuilder().buildModel(
                post(new RefreshTokenAttributesBuilder().buildFormEncoded(attributes)));
    }

    /**
     * Also returns a UserAccessToken, parsed the same way as password and refresh.
     */
    public UserAccessToken providerCredentials(ProviderCredentialsAccessTokenAttributes attributes)
            throws IOException, SocialIdApiException {
        return new UserAccessTokenBuilder().buildModel(
                post(new ProviderCredentialsAccessTokenAttributesBuilder().buildFormEncoded(attributes)));
    }

    /**
     * The form argument is built before this runs, so the check comes after form encoding but
     * before anything is sent.
     */
    private Response post(String form) throws IOException, SocialIdApiException {
        new LoginAppClientAuthorizationStrategy(this).verify();
        // All grants go to the same token URL; only the form body tells them apart.
        return mApi.postFormEncoded(collectionUrl(new StringBuilder("/v2/marketing/oauth"), "/token", null),
                null, form);
    }

    @Override
    public LoginAppClientAuthorization getLoginAppClientAuthorization() {
        return mLoginAppClientAuthorization;
    }

    /**
     * Returns this so it can be chained with setApi-style setup.
     */
    public TokensApi setLoginAppClientAuthorization(LoginAppClientAuthorization authorization) {
        mLoginAppClientAuthorization = authorization;
        return this;
    }

    /**
     * Must be called before any grant, or post dereferences a null mApi.
     */
    @Override
    public void setApi(SocialIdApi api) {
        mApi = api;
    }
}
