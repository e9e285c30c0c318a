// Stands in for Twitter Kit's TwitterAuthConfig: the app's consumer key (the secret is not needed here).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String mConsumerKey;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        // Nulls pass here, where Twitter Kit throws IllegalArgumentException for a null key or
        // secret.
        mConsumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return mConsumerKey;
    }
}
