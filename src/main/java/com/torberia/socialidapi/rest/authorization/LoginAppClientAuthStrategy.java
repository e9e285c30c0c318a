/*
 * Builds the inherited Basic header from a login app id paired with that app's client secret.
 */
package com.torberia.socialidapi.rest.authorization;

import com.torberia.socialidapi.exceptions.SocialIdApiException;

public class LoginAppClientAuthStrategy extends AuthorizationBasicAuthStrategy {

    public LoginAppClientAuthStrategy(String loginAppId, String loginAppClientSecret) throws SocialIdApiException {
        super(loginAppId, loginAppClientSecret);
    }
}
