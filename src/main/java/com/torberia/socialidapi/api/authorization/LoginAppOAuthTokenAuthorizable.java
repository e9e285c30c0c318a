/*
 * Supplies the login app token to LoginAppOAuthTokenAuthorizationStrategy, which then calls
 * setApi.
 */
package com.torberia.socialidapi.api.authorization;

public interface LoginAppOAuthTokenAuthorizable extends Authorizable {
    public LoginAppOAuthTokenAuthorization getLoginAppOAuthTokenAuthorization();
}
