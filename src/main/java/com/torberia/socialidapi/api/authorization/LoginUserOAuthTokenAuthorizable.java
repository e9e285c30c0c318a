/*
 * Supplies the login user token to LoginUserOAuthTokenAuthorizationStrategy, which then calls
 * setApi.
 */
package com.torberia.socialidapi.api.authorization;

public interface LoginUserOAuthTokenAuthorizable extends Authorizable {
    public LoginUserOAuthTokenAuthorization getLoginUserOAuthTokenAuthorization();
}
