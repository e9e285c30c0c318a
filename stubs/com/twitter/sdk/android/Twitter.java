// Stands in for Twitter Kit's Twitter: the kit holding the app's auth config and the logged-in
// session.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    private final TwitterAuthConfig mAuthConfig;
    private TwitterSession mSession;

    public Twitter(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }

    public static Twitter getInstance() {
        Twitter twitter = Fabric.kit(Twitter.class);
        if (twitter == null) {
            throw new IllegalStateException("Must start Twitter Kit with Fabric.with() first");
        }
        return twitter;
    }

    public static void logOut() {
        // Clears only this in-memory field; Twitter Kit also removes its persisted session.
        getInstance().mSession = null;
    }

    public TwitterAuthConfig getAuthConfig() {
        return mAuthConfig;
    }

    public void setSession(TwitterSession session) {
        mSession = session;
    }
}
