/*
 * Takes the login user token from the API object and, when it is present and non-empty, replaces
 * the API's client with a SocialIdApi that uses LoginUserOAuthTokenAuthStrategy for headers. A
 * null authorization or an unusable token throws UnauthorizedException before setApi runs, so the
 * previous client is kept.
 */
package com.torberia.socialidapi.api.authorization;

import com.torberia.socialidapi.api.SocialIdApi;
import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.exceptions.UnauthorizedException;
import com.torberia.socialidapi.rest.authorization.LoginUserOAuthTokenAuthStrategy;

public class LoginUserOAuthTokenAuthorizationStrategy implements
        AuthorizationStrategy {
    private LoginUserOAuthTokenAuthorizable mApi;
    
    public LoginUserOAuthTokenAuthorizationStrategy(
            LoginUserOAuthTokenAuthorizable api) {
        mApi = api;
    }
    
    @Override
    public void verify() throws SocialIdApiException {
        LoginUserOAuthTokenAuthorization loginUserOAuthTokenAuth = 
                mApi.getLoginUserOAuthTokenAuthorization();
        
        if (loginUserOAuthTokenAuth == null) {
            throw new UnauthorizedException(
                    "Login User OAuth Token Authorization must be set");    
        }
        
        String loginUserToken = loginUserOAuthTokenAuth.getLoginUserToken();

        // An empty token is rejected just like null.
        if (loginUserToken == null || loginUserToken.isEmpty()) {
            throw new UnauthorizedException("Login User Token must be set");
        }
        
        // A new client is created on every successful verify, and the token is passed on exactly
        // as stored.
        mApi.setApi(new SocialIdApi(new LoginUserOAuthTokenAuthStrategy(
                loginUserToken)));
    }
}
