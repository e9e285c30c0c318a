/*
 * Reads the login app id and client secret from the API object and, if both are present, installs
 * a new SocialIdApi whose LoginAppClientAuthStrategy adds the headers. A null authorization object
 * or incomplete fields throw UnauthorizedException, and setApi is not called in that case.
 */
package com.torberia.socialidapi.api.authorization;

import com.torberia.socialidapi.api.SocialIdApi;
import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.exceptions.UnauthorizedException;
import com.torberia.socialidapi.rest.authorization.LoginAppClientAuthStrategy;

public class LoginAppClientAuthorizationStrategy implements
        AuthorizationStrategy {
    private LoginAppClientAuthorizable mApi;
    
    public LoginAppClientAuthorizationStrategy(LoginAppClientAuthorizable api) {
        mApi = api;
    }
    
    @Override
    public void verify() throws SocialIdApiException {
        LoginAppClientAuthorization loginAppClientAuth =
                mApi.getLoginAppClientAuthorization();
        
        if (loginAppClientAuth == null) {
            throw new UnauthorizedException(
                    "Login App Client Authorization must be set");    
        }
        
        int loginAppId = loginAppClientAuth.getLoginAppId();
        String loginAppClientSecret =
                loginAppClientAuth.getLoginAppClientSecret();

        // An id of 0 counts as missing, and an empty client secret is rejected like null.
        if (loginAppId == 0 || loginAppClientSecret == null ||
                loginAppClientSecret.isEmpty()) {
            throw new UnauthorizedException(
                    "Login App Id and Login App Client Secret must be set");
        }
        
        // A fresh client is made on each successful verify. The id is sent as its decimal string,
        // so 3 becomes "3".
        mApi.setApi(new SocialIdApi(new LoginAppClientAuthStrategy(
                String.valueOf(loginAppId), loginAppClientSecret)));
    }
}
