/*
 * Takes login app credentials from the API object, validates them, and replaces its client with a
 * SocialIdApi that uses LoginAppAuthStrategy for headers. Missing or incomplete credentials throw
 * UnauthorizedException without calling setApi.
 */
package com.torberia.socialidapi.api.authorization;

import com.torberia.socialidapi.api.SocialIdApi;
import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.exceptions.UnauthorizedException;
import com.torberia.socialidapi.rest.authorization.LoginAppAuthStrategy;

public class LoginAppAuthorizationStrategy implements AuthorizationStrategy {
    private LoginAppAuthorizable mApi;
    
    public LoginAppAuthorizationStrategy(LoginAppAuthorizable api) {
        mApi = api;
    }
    
    @Override
    public void verify() throws SocialIdApiException {
        LoginAppAuthorization loginAppAuth = mApi.getLoginAppAuthorization();
        
        if (loginAppAuth == null) {
            throw new UnauthorizedException(
                    "Login App Authorization must be set");    
        }
        
        int loginAppId = loginAppAuth.getLoginAppId();
        String loginAppSecret = loginAppAuth.getLoginAppSecret();

        // Id 0 means unset, and an empty secret fails just like a null one.
        if (loginAppId == 0 || loginAppSecret == null ||
                loginAppSecret.isEmpty()) {
            throw new UnauthorizedException(
                    "Login App Id and Login App Secret must be set");
        }
        
        // Builds a new client on each successful call. The numeric id becomes a decimal string, so
        // 15 becomes "15".
        mApi.setApi(new SocialIdApi(new LoginAppAuthStrategy(
                String.valueOf(loginAppId), loginAppSecret)));
    }
}
