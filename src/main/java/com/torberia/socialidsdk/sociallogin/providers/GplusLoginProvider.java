/*
 * Signs in with Google+ through a GoogleApiClient and, once connected, fetches an OAuth2 token off
 * the main thread and passes it to SocialLoginManager's login task. config builds the client with
 * one GplusCallbackImpl serving both connection callbacks, and init starts the connection.
 * Failures that have a resolution, and tokens that need user consent, launch screens from the
 * activity with RC_SIGN_IN or AUTH_CODE_REQUEST_CODE. The host must forward onActivityResult so
 * that the client reconnects and the flow resumes. mIntentInProgress keeps at most one resolution
 * screen open.
 */
package com.torberia.socialidsdk.sociallogin.providers;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torberia.socialidsdk.exceptions.SocialIdException;
import com.torberia.socialidsdk.sociallogin.LoginEventListener;
import com.torberia.socialidsdk.sociallogin.SocialLoginManager;
import com.torberia.socialidsdk.util.Provider;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.IOException;

public class GplusLoginProvider extends SocialLoginProvider<GplusConfiguration> {

    /**
     * Request codes that onActivityResult recognizes; results with any other code are ignored
     * here.
     */
    public static final int RC_SIGN_IN = 0;
    public static final int AUTH_CODE_REQUEST_CODE = 2000;
    private GoogleApiClient mGoogleApiClient;

    @Override
    public void config( Activity activity, LoginEventListener loginEventListener ) {
        super.config( activity, loginEventListener );
        GplusCallbackImpl gplusCallback = new GplusCallbackImpl( activity, loginEventListener );
        mGoogleApiClient = new GoogleApiClient.Builder( activity )
                .addConnectionCallbacks( gplusCallback )
                .addOnConnectionFailedListener( gplusCallback )
                .addApi( Plus.API )
                .addScope( Plus.SCOPE_PLUS_LOGIN )
                .build();
        // The callback is created before the client exists, so it receives the client afterwards;
        // its retries call connect on it.
        gplusCallback.setApiClient( mGoogleApiClient );
    }

    @Override
    public void init() {
        // Does nothing unless config has built the client.
        if ( mGoogleApiClient != null ) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void logout() {
        // Clearing the default account needs a connected client, so on a disconnected client
        // logout does nothing.
        if ( mGoogleApiClient != null && mGoogleApiClient.isConnected() ) {
            Plus.AccountApi.clearDefaultAccount( mGoogleApiClient );
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Reconnecting resumes the flow: once connected, onConnected fetches the token again. The
        // consent screen returns to a client that is still connected, so it is disconnected first.
        if ( mGoogleApiClient != null && (requestCode == RC_SIGN_IN || requestCode == AUTH_CODE_REQUEST_CODE) ) {
            if ( requestCode == AUTH_CODE_REQUEST_CODE && mGoogleApiClient.isConnected() ) {
                this.mGoogleApiClient.disconnect();
            }
            this.mGoogleApiClient.connect();
        }
    }

    class GplusCallbackImpl implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        private Activity mActivity;
        private LoginEventListener mLoginEventListener;
        private GoogleApiClient mGoogleApiClient;
        /**
         * Set while a resolution screen launched from onConnectionFailed is open. It is cleared in
         * onConnected, when the launch fails, or when the failure is reported.
         */
        private boolean mIntentInProgress;

        public GplusCallbackImpl( Activity activity, LoginEventListener loginEventListener ) {
            this.mActivity = activity;
            this.mLoginEventListener = loginEventListener;
        }

        public void setApiClient( GoogleApiClient client ) {
            this.mGoogleApiClient = client;
        }

        @Override
        public void onConnectionFailed( ConnectionResult result ) {
            if ( !mIntentInProgress && result.hasResolution() ) {
                try {
                    mIntentInProgress = true;
                    // The result comes back with RC_SIGN_IN, which onActivityResult answers by
                    // calling connect again.
                    mActivity.startIntentSenderForResult( result.getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0, 0 );
                } catch ( IntentSender.SendIntentException e ) {
                    mIntentInProgress = false;
                    // If the resolution screen cannot be launched, the connection is retried.
                    mGoogleApiClient.connect();
                }
            } else {
                // No resolution, or the connection failed again after the resolution screen
                // returned: the login ends with an error.
                mIntentInProgress = false;
                mLoginEventListener.onError( new SocialIdException( "Google+ connection failed" ) );
            }
        }

        @Override
        public void onConnected( final Bundle bundle ) {
            // A resolution screen that was showing has returned.
            mIntentInProgress = false;
            AsyncTask<Void, Void, Object> accessTokenTask = new AsyncTask<Void, Void, Object>() {

                @Override
                public Object doInBackground( Void... params ) {
                    try {
                        // Gives "oauth2:" followed by the two Plus scopes separated by a space,
                        // the form GoogleAuthUtil.getToken takes for several scopes.
                        String scopes = "oauth2:" + Plus.SCOPE_PLUS_LOGIN + " " + Plus.SCOPE_PLUS_PROFILE;
                        // getToken blocks on the network, which is why it runs in doInBackground.
                        // Exceptions are returned rather than thrown so that onPostExecute can
                        // sort them on the main thread.
                        return GoogleAuthUtil.getToken( mActivity, Plus.AccountApi.getAccountName( mGoogleApiClient ), scopes );
                    } catch ( IOException | GoogleAuthException e ) {
                        return e;
                    }
                }

                @Override
                public void onPostExecute( Object result ) {
                    if ( result instanceof String ) {
                        // A String result is the token itself.
                        SocialLoginManager.getInstance().buildSocialLoginTask( mLoginEventListener, Provider.GPLUS, ( String ) result ).execute();
                    } else if ( result instanceof UserRecoverableAuthException ) {
                        // This branch must come before the general Exception branch because
                        // UserRecoverableAuthException is also a GoogleAuthException.
                        UserRecoverableAuthException authException = ( UserRecoverableAuthException ) result;
                        mActivity.startActivityForResult( authException.getIntent(), AUTH_CODE_REQUEST_CODE );
                    } else if ( result instanceof Exception ) {
                        // Any other IOException or GoogleAuthException ends the login with an
                        // error.
                        mLoginEventListener.onError( new SocialIdException( ( Exception ) result ) );
                    }
                }
            };
            accessTokenTask.execute();
        }

        @Override
        public void onConnectionSuspended( int cause ) {
            // Reconnects immediately after a suspension; once connected again, onConnected
            // requests the token anew.
            mGoogleApiClient.connect();
        }
    }
}
