/*
 * Takes the login app token from the API object and, if it is non-empty, gives the API a new
 * SocialIdApi built around LoginAppOAuthTokenAuthStrategy. A missing authorization object or an
 * empty or null token throws UnauthorizedException, and the existing client stays in place.
 */
package com.torberia.socialidapi.api.authorization;

import com.torberia.socialidapi.api.SocialIdApi;
import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.exceptions.UnauthorizedException;
import com.torberia.socialidapi.rest.authorization.LoginAppOAuthTokenAuthStrategy;

public class LoginAppOAuthTokenAuthorizationStrategy implements
        AuthorizationStrategy {
    private LoginAppOAuthTokenAuthorizable mApi;
    
    public LoginAppOAuthTokenAuthorizationStrategy(
            LoginAppOAuthTokenAuthorizable api) {
        mApi = api;
    }
    
    @Override
    public void verify() throws SocialIdApiException {
        LoginAppOAuthTokenAuthorization loginAppOAuthTokenAuth = 
                mApi.getLoginAppOAuthTokenAuthorization();
        
        if (loginAppOAuthTokenAuth == null) {
            throw new UnauthorizedException(
                    "Login App OAuth Token Authorization must be set");    
        }
        
        String loginAppToken = loginAppOAuthTokenAuth.getLoginAppToken();

        // An empty string fails just like null, so "" never reaches the auth strategy.
        if (loginAppToken == null || loginAppToken.isEmpty()) {
            throw new UnauthorizedException("Login App Token must be set");
        }
        
        // Each successful call installs a new client, and the token is passed as given.
        mApi.setApi(new SocialIdApi(new LoginAppOAuthTokenAuthStrategy(
                loginAppToken)));
    }
}
