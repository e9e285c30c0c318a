/*
 * A GPLUS credential holding an access token and an id, set through setters that return this.
 */
package com.torberia.socialidapi.models.marketing;

public class GplusCredential extends Credential {

    private String mAccessToken;
    private String mGplusId;

    public String getAccessToken() {
        return mAccessToken;
    }
    public GplusCredential setAccessToken(String access_token) {
        mAccessToken = access_token;
        return this;
    }

    public String getGplusId() {
        return mGplusId;
    }
    public GplusCredential setGplusId(String id) {
        mGplusId = id;
        return this;
    }

    /**
     * The fixed GPLUS tag lets code tell this subclass apart from the other credentials.
     */
    @Override
    public CredentialType getType() {
        return CredentialType.GPLUS;
    }
}
