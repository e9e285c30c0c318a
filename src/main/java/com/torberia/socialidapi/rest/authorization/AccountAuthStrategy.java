/*
 * Sends an account id and secret as an HTTP Basic Authorization header, which the parent
 * constructor builds.
 */
package com.torberia.socialidapi.rest.authorization;

import com.torberia.socialidapi.exceptions.SocialIdApiException;

public class AccountAuthStrategy extends AuthorizationBasicAuthStrategy {

    public AccountAuthStrategy(String accountId, String accountSecret) throws SocialIdApiException {
        super(accountId, accountSecret);
    }

}
