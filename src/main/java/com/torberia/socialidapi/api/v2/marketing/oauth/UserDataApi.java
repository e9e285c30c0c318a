/*
 * Keeps the login user token authorization and the shared SocialIdApi that setApi injects, and
 * hands the authorization out through the LoginUserOAuthTokenAuthorizable getter.
 */
package com.torberia.socialidapi.api.v2.marketing.oauth;

import com.torberia.socialidapi.api.BaseApi;
import com.torberia.socialidapi.api.SocialIdApi;
import com.torberia.socialidapi.api.authorization.LoginUserOAuthTokenAuthorizable;
import com.torberia.socialidapi.api.authorization.LoginUserOAuthTokenAuthorization;

/**
 * Custom data objects of the user the login user token belongs to. The SDK only builds this
 * client; it sends no request through it yet.
 */
public class UserDataApi extends BaseApi implements LoginUserOAuthTokenAuthorizable {
    /**
     * Stays null until setApi is called.
     */
    private SocialIdApi mApi;
    private LoginUserOAuthTokenAuthorization mLoginUserOAuthTokenAuthorization;

    @Override
    public LoginUserOAuthTokenAuthorization getLoginUserOAuthTokenAuthorization() {
        return mLoginUserOAuthTokenAuthorization;
    }

    /**
     * Returns this so that it can be chained after construction. Nothing here checks the value, so
     * null is stored as it is.
     */
    public UserDataApi setLoginUserOAuthTokenAuthorization(LoginUserOAuthTokenAuthorization authorization) {
        mLoginUserOAuthTokenAuthorization = authorization;
        return this;
    }

    @Override
    public void setApi(SocialIdApi api) {
        mApi = api;
    }
}
