// Stands in for Twitter Kit's TwitterSession: a logged-in user's token.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken mAuthToken;

    /**
     * No user id or name is kept, unlike Twitter Kit's TwitterSession.
     */
    public TwitterSession(TwitterAuthToken authToken) {
        mAuthToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return mAuthToken;
    }
}
