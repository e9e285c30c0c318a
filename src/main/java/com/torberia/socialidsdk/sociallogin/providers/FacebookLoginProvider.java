/*
 * Logs in through the Facebook SDK and hands the resulting access token to SocialLoginManager's
 * login task. config must run before init: it initializes the SDK and creates the CallbackManager,
 * and init does nothing while that manager is null. init reuses a current unexpired token when
 * there is one. Otherwise it registers a callback and starts a read-permission login, whose result
 * reaches the callback only after the host activity forwards onActivityResult here.
 */
package com.torberia.socialidsdk.sociallogin.providers;

import android.app.Activity;
import android.content.Intent;

import com.torberia.socialidsdk.exceptions.SocialIdException;
import com.torberia.socialidsdk.sociallogin.LoginEventListener;
import com.torberia.socialidsdk.sociallogin.SocialLoginManager;
import com.torberia.socialidsdk.util.Provider;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class FacebookLoginProvider extends SocialLoginProvider<FacebookConfiguration> {

    /**
     * Created in config and null until then, so init and onActivityResult do nothing before
     * config.
     */
    private CallbackManager mCallbackManager;

    @Override
    public void config( Activity activity, LoginEventListener loginEventListener ) {
        super.config( activity, loginEventListener );

        // Initialize the SDK before executing any other operations,
        FacebookSdk.sdkInitialize( activity );

        mCallbackManager = CallbackManager.Factory.create();
    }

    public FacebookLoginProvider() {
        super();
        mConfig = new FacebookConfiguration();
    }

    @Override
    public void init() {
        if ( mCallbackManager != null ) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if ( accessToken != null && !accessToken.isExpired() ) {
                // A cached token that has not expired skips the login screen and goes straight to
                // the login task.
                SocialLoginManager.getInstance().buildSocialLoginTask( mLoginEventListener, Provider.FACEBOOK, accessToken.getToken() ).execute();
            } else {
                LoginManager loginManager = LoginManager.getInstance();
                loginManager.registerCallback( mCallbackManager, new FacebookCallbackImpl( mLoginEventListener ) );
                // Requests the permissions held in mConfig; the constructor's default
                // configuration leaves them null until setPermissions or
                // setSocialLoginProviderConfiguration supplies them.
                loginManager.logInWithReadPermissions( mActivity, mConfig.getPermissions() );
            }
        }
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        if ( mCallbackManager != null ) {
            // The registered FacebookCallback only hears about the login screen's result through
            // this forwarding.
            mCallbackManager.onActivityResult( requestCode, resultCode, data );
        }
    }

    class FacebookCallbackImpl implements FacebookCallback<LoginResult> {

        private LoginEventListener mLoginListener;

        public FacebookCallbackImpl( LoginEventListener loginEventListener ) {
            mLoginListener = loginEventListener;
        }

        @Override
        public void onSuccess( LoginResult loginResult ) {
            SocialLoginManager.getInstance().buildSocialLoginTask( mLoginEventListener, Provider.FACEBOOK, loginResult.getAccessToken().getToken() ).execute();
        }

        @Override
        public void onCancel() {
            mLoginListener.onCancel();
        }

        @Override
        public void onError( FacebookException error ) {
            // Logging out clears the current access token, so the next init starts a fresh login
            // instead of reusing a token.
            LoginManager.getInstance().logOut();
            mLoginListener.onError( new SocialIdException( error ) );
        }
    }
}
