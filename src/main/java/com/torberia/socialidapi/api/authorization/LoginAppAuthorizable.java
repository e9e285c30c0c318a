/*
 * Supplies login app credentials to LoginAppAuthorizationStrategy, which then calls setApi.
 */
package com.torberia.socialidapi.api.authorization;

public interface LoginAppAuthorizable extends Authorizable {
    public LoginAppAuthorization getLoginAppAuthorization();
}
