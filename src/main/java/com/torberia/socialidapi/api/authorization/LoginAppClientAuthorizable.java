/*
 * Supplies login app client credentials to LoginAppClientAuthorizationStrategy, which then calls
 * setApi.
 */
package com.torberia.socialidapi.api.authorization;

public interface LoginAppClientAuthorizable extends Authorizable {
    public LoginAppClientAuthorization getLoginAppClientAuthorization();
}
