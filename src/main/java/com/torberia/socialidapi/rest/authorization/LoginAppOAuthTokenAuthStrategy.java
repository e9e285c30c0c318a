/*
 * Sends a login app OAuth token as an inherited Bearer header.
 */
package com.torberia.socialidapi.rest.authorization;

public class LoginAppOAuthTokenAuthStrategy extends BearerTokenAuthStrategy {

    public LoginAppOAuthTokenAuthStrategy(String loginAppOAuthToken) {
        super(loginAppOAuthToken);
    }

}
