/*
 * Supplies account credentials to AccountAuthorizationStrategy, which then calls setApi.
 */
package com.torberia.socialidapi.api.authorization;

public interface AccountAuthorizable extends Authorizable {
    public AccountAuthorization getAccountAuthorization();
}
