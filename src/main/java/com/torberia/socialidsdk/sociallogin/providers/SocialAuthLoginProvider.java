/*
 * Shared base for logins run through the SocialAuth library; subclasses only name their Provider,
 * whose SocialAuth counterpart picks the service to authorize. config creates the adapter with a
 * listener that forwards back, cancel and error to the LoginEventListener. On completion the
 * listener reads the access grant from the adapter and starts SocialLoginManager's login task with
 * its key and secret. init calls mAdapter directly, so config must run first.
 */
package com.torberia.socialidsdk.sociallogin.providers;

import android.app.Activity;
import android.os.Bundle;

import com.torberia.socialidsdk.exceptions.SocialIdException;
import com.torberia.socialidsdk.sociallogin.LoginEventListener;
import com.torberia.socialidsdk.sociallogin.SocialLoginManager;
import com.torberia.socialidsdk.util.Provider;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.util.AccessGrant;

public abstract class SocialAuthLoginProvider<T extends SocialLoginProviderConfiguration> extends SocialLoginProvider<T> {

    protected SocialAuthAdapter mAdapter;

    @Override
    public void config( Activity activity, LoginEventListener loginEventListener ) {
        super.config( activity, loginEventListener );

        // Passing this lets the listener reach the adapter later through getAdapter, because the
        // adapter does not exist until this constructor returns.
        mAdapter = new SocialAuthAdapter( new SocialAuthResponseListener( loginEventListener, getProvider(), this ) );
    }

    @Override
    public void init() {
        mAdapter.authorize( mActivity, getProvider().getSocialAuthProvider() );
    }

    public abstract Provider getProvider();

    @Override
    public void logout() {
        if ( mAdapter != null ) {
            try {
                // The provider is named by the string form of its SocialAuth provider value. A
                // NullPointerException from signOut is swallowed, so logout never throws it.
                mAdapter.signOut( mActivity, getProvider().getSocialAuthProvider().toString() );
            } catch ( NullPointerException npe ) {
                // DO NOTHING
            }
        }
    }

    public SocialAuthAdapter getAdapter() {
        return mAdapter;
    }

    class SocialAuthResponseListener implements DialogListener {

        private LoginEventListener mLoginEventListener;
        private SocialAuthLoginProvider mLoginProvider;
        private Provider mProvider;

        public SocialAuthResponseListener( LoginEventListener loginEventListener, Provider provider, SocialAuthLoginProvider loginProvider ) {
            this.mLoginEventListener = loginEventListener;
            this.mProvider = provider;
            this.mLoginProvider = loginProvider;
        }

        @Override
        public void onBack() {
            mLoginEventListener.onBack();
        }

        @Override
        public void onCancel() {
            mLoginEventListener.onCancel();
        }

        @Override
        public void onComplete( Bundle bundle ) {
            // Reads the grant at completion time from whichever provider the adapter holds as
            // current.
            AccessGrant accessGrant = mLoginProvider.getAdapter().getCurrentProvider().getAccessGrant();
            // Passes both the key and the secret, unlike the single-token Facebook and Google+
            // flows.
            SocialLoginManager.getInstance().buildSocialLoginTask( mLoginEventListener, mProvider, accessGrant.getKey(), accessGrant.getSecret() ).execute();
        }

        @Override
        public void onError( SocialAuthError error ) {
            mLoginEventListener.onError( new SocialIdException( error ) );
        }
    }
}
