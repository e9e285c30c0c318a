// Stands in for Twitter Kit's TwitterAuthClient. Authorizing shows no Twitter screen: the one test
// user accepts at once, its session becomes the kit's session and the callback gets it.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private final Twitter mTwitter = Twitter.getInstance();

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        String consumerKey = mTwitter.getAuthConfig().getConsumerKey();
        if (consumerKey == null || consumerKey.isEmpty()) {
            callback.failure(new TwitterException("Twitter consumer key is not set"));
            return;
        }
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken("twitter-usuario-teste", "twitter-segredo-teste"));
        mTwitter.setSession(session);
        callback.success(new Result<TwitterSession>(session));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in authorization never leaves the app, so no result is Twitter's.
    }
}
