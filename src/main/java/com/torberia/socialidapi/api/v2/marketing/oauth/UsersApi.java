/*
 * Reads the user that the login user token belongs to. show first runs a
 * LoginUserOAuthTokenAuthorizationStrategy on this client, then turns the optional field list into
 * a "fields" query and builds a path to the "me" member of the users collection. It sends a GET
 * through the injected SocialIdApi and gives the response to UserBuilder to make a User. Both the
 * app and the user authorizations are kept for their interfaces, but show checks only the user
 * one. setApi has to be called before show, because show dereferences mApi.
 */
package com.torberia.socialidapi.api.v2.marketing.oauth;

import com.torberia.socialidapi.api.BaseApi;
import com.torberia.socialidapi.api.SocialIdApi;
import com.torberia.socialidapi.api.authorization.LoginAppOAuthTokenAuthorizable;
import com.torberia.socialidapi.api.authorization.LoginAppOAuthTokenAuthorization;
import com.torberia.socialidapi.api.authorization.LoginUserOAuthTokenAuthorizable;
import com.torberia.socialidapi.api.authorization.LoginUserOAuthTokenAuthorization;
import com.torberia.socialidapi.api.authorization.LoginUserOAuthTokenAuthorizationStrategy;
import com.torberia.socialidapi.builders.marketing.login.UserBuilder;
import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.models.marketing.login.User;
import com.torberia.socialidapi.util.Util;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Login users reached with OAuth tokens. show reads the user the login user token belongs to.
 */
public class UsersApi extends BaseApi implements LoginAppOAuthTokenAuthorizable,
        LoginUserOAuthTokenAuthorizable {
    /**
     * Set only by setApi. While it is null, show fails with a NullPointerException at the request.
     */
    private SocialIdApi mApi;
    /**
     * Kept only for LoginAppOAuthTokenAuthorizable. show never checks it.
     */
    private LoginAppOAuthTokenAuthorization mLoginAppOAuthTokenAuthorization;
    private LoginUserOAuthTokenAuthorization mLoginUserOAuthTokenAuthorization;

    /**
     * fieldList names the user attributes to return, for example "display_name"; null or empty
     * asks for the server's default set.
     */
    public User show(List<String> fieldList) throws IOException, SocialIdApiException {
        // The check runs with this client before any path is built or request is sent.
        new LoginUserOAuthTokenAuthorizationStrategy(this).verify();

        // For example, ["display_name", "picture_url"] becomes {"fields":
        // "display_name,picture_url"}. A null or empty list passes a null query map to memberUrl.
        Map<String, String> query = fieldList == null || fieldList.isEmpty() ? null
                : Collections.singletonMap("fields", Util.join(fieldList, ','));
        // The member is always "me", the user the token belongs to, and never an id that the
        // caller gives.
        String path = memberUrl(new StringBuilder("/v2/marketing/login/users"), null, "me", query);

        // The second argument to get is always null here.
        return new UserBuilder().buildModel(mApi.get(path, null));
    }

    @Override
    public LoginAppOAuthTokenAuthorization getLoginAppOAuthTokenAuthorization() {
        return mLoginAppOAuthTokenAuthorization;
    }

    public UsersApi setLoginAppOAuthTokenAuthorization(LoginAppOAuthTokenAuthorization authorization) {
        mLoginAppOAuthTokenAuthorization = authorization;
        return this;
    }

    @Override
    public LoginUserOAuthTokenAuthorization getLoginUserOAuthTokenAuthorization() {
        return mLoginUserOAuthTokenAuthorization;
    }

    public UsersApi setLoginUserOAuthTokenAuthorization(LoginUserOAuthTokenAuthorization authorization) {
        mLoginUserOAuthTokenAuthorization = authorization;
        return this;
    }

    @Override
    public void setApi(SocialIdApi api) {
        mApi = api;
    }
}
