/*
 * Sends a login user OAuth token as an inherited Bearer header.
 */
package com.torberia.socialidapi.rest.authorization;

public class LoginUserOAuthTokenAuthStrategy extends BearerTokenAuthStrategy {

    public LoginUserOAuthTokenAuthStrategy(String loginUserOAuthToken) {
        super(loginUserOAuthToken);
    }

}
