/*
 * Reads account credentials from the API object and, if they are complete, gives it a new
 * SocialIdApi whose AccountAuthStrategy supplies the auth headers. Any failure throws
 * UnauthorizedException before setApi runs, so the API keeps its previous client.
 */
package com.torberia.socialidapi.api.authorization;

import com.torberia.socialidapi.api.SocialIdApi;
import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.exceptions.UnauthorizedException;
import com.torberia.socialidapi.rest.authorization.AccountAuthStrategy;

public class AccountAuthorizationStrategy implements AuthorizationStrategy {
    private AccountAuthorizable mApi;
    
    public AccountAuthorizationStrategy(AccountAuthorizable api) {
        mApi = api;
    }
    
    @Override
    public void verify() throws SocialIdApiException {
        AccountAuthorization accountAuth = mApi.getAccountAuthorization();
        
        if (accountAuth == null) {
            throw new UnauthorizedException(
                    "Account Authorization must be set");    
        }
        
        int accountId = accountAuth.getAccountId();
        String accountSecret = accountAuth.getAccountSecret();

        // An id of 0 counts as unset, and an empty secret is rejected just like null.
        if (accountId == 0 || accountSecret == null || accountSecret.isEmpty()) {
            throw new UnauthorizedException(
                    "Account Id and Account Secret must be set");
        }
        
        // Each successful verify builds a new client. The id is passed as its decimal string, so
        // 42 becomes "42".
        mApi.setApi(new SocialIdApi(new AccountAuthStrategy(
                String.valueOf(accountId), accountSecret)));
    }
}
