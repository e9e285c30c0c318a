/*
 * Authenticates as a login app by passing its id and secret to the inherited Basic header
 * construction.
 */
package com.torberia.socialidapi.rest.authorization;

import com.torberia.socialidapi.exceptions.SocialIdApiException;

public class LoginAppAuthStrategy extends AuthorizationBasicAuthStrategy {

    public LoginAppAuthStrategy(String loginAppId, String loginAppSecret) throws SocialIdApiException {
        super(loginAppId, loginAppSecret);
    }
}
