/*
 * Logs in with Twitter through the Fabric Twitter kit and hands the session's token and secret to
 * SocialLoginManager's login task. config reads key and secret from mConfig, so a configuration
 * with both set must be supplied through setSocialLoginProviderConfiguration before it. config
 * registers the kit with Fabric and creates the auth client. init starts authorization only after
 * config, and the result reaches TwitterCallbackImpl only when the host activity forwards
 * onActivityResult.
 */
package com.torberia.socialidsdk.sociallogin.providers;

import android.app.Activity;
import android.content.Intent;

import com.torberia.socialidsdk.exceptions.SocialIdException;
import com.torberia.socialidsdk.sociallogin.LoginEventListener;
import com.torberia.socialidsdk.sociallogin.SocialLoginManager;
import com.torberia.socialidsdk.util.Provider;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.fabric.sdk.android.Fabric;

public class TwitterLoginProvider extends SocialLoginProvider<TwitterConfiguration> {

    /**
     * Null until config, so init and onActivityResult do nothing before config runs.
     */
    TwitterAuthClient mTwitterAuthClient;

    public TwitterLoginProvider() {
        super();
        mConfig = new TwitterConfiguration();
    }

    @Override
    public void config( Activity activity, LoginEventListener loginEventListener ) {
        super.config( activity, loginEventListener );

        // The constructor's default configuration has neither value set, so these come from
        // whatever configuration replaced it.
        TwitterAuthConfig authConfig = new TwitterAuthConfig( mConfig.getTwitterKey(), mConfig.getTwitterSecret() );
        Fabric.with( activity, new Twitter( authConfig ) );
        mTwitterAuthClient = new TwitterAuthClient();
    }

    @Override
    public void init() {
        if ( mTwitterAuthClient != null ) {
            mTwitterAuthClient.authorize( mActivity, new TwitterCallbackImpl( mLoginEventListener ) );
        }
    }

    @Override
    public void logout() {
        Twitter.logOut();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Pass the activity result to the Twitter auth client.
        if ( mTwitterAuthClient != null ) {
            mTwitterAuthClient.onActivityResult( requestCode, resultCode, data );
        }
    }

    class TwitterCallbackImpl extends Callback<TwitterSession> {

        private LoginEventListener mLoginListener;

        public TwitterCallbackImpl( LoginEventListener loginEventListener ) {
            mLoginListener = loginEventListener;
        }

        @Override
        public void success( Result<TwitterSession> result ) {
            TwitterAuthToken token = result.data.getAuthToken();
            // Both the OAuth token and its secret go to the login task.
            SocialLoginManager.getInstance().buildSocialLoginTask( mLoginEventListener, Provider.TWITTER, token.token, token.secret ).execute();
        }

        @Override
        public void failure( TwitterException e ) {
            // Failures reach the listener wrapped in SocialIdException.
            mLoginListener.onError( new SocialIdException( e ) );
        }
    }
}
