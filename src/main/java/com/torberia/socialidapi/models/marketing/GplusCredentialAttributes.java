/*
 * Carries only an access token for the GPLUS network, with a setter that returns this.
 */
package com.torberia.socialidapi.models.marketing;

public class GplusCredentialAttributes {

    private String mAccessToken;

    public String getAccessToken() {
        return mAccessToken;
    }
    public GplusCredentialAttributes setAccessToken(String access_token) {
        mAccessToken = access_token;
        return this;
    }
}
