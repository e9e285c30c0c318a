/*
 * A Twitter credential holding an access token and secret, an id string and a screen name, each
 * set through a setter that returns this.
 */
package com.torberia.socialidapi.models.marketing;

public class TwitterCredential extends Credential {

    private String mAccessToken;
    private String mAccessSecret;
    private String mTwitterId;
    /**
     * The screen name is kept apart from the id string; neither is checked or normalized here.
     */
    private String mScreenName;

    public String getAccessToken() {
        return mAccessToken;
    }
    public TwitterCredential setAccessToken(String access_token) {
        mAccessToken = access_token;
        return this;
    }

    public String getAccessSecret() {
        return mAccessSecret;
    }
    public TwitterCredential setAccessSecret(String access_secret) {
        mAccessSecret = access_secret;
        return this;
    }

    public String getTwitterId() {
        return mTwitterId;
    }
    public TwitterCredential setTwitterId(String id) {
        mTwitterId = id;
        return this;
    }

    public String getScreenName() {
        return mScreenName;
    }
    public TwitterCredential setScreenName(String screen_name) {
        mScreenName = screen_name;
        return this;
    }

    /**
     * The fixed TWITTER tag identifies this subclass without an instanceof check.
     */
    @Override
    public CredentialType getType() {
        return CredentialType.TWITTER;
    }
}
