/*
 * Shown implementations validate credentials and install an authorized client in verify, or throw.
 */
package com.torberia.socialidapi.api.authorization;

import com.torberia.socialidapi.exceptions.SocialIdApiException;

public interface AuthorizationStrategy {
    public void verify() throws SocialIdApiException;
}
