/*
 * Base for each social login. config stores the activity and listener that subclasses use, init
 * starts the login, and logout ends the provider's session. onActivityResult is empty by default,
 * so providers that open other screens override it to receive their results. newBaseLogin maps a
 * Provider value to a concrete provider and returns null for values without a case.
 */
package com.torberia.socialidsdk.sociallogin.providers;

import android.app.Activity;
import android.content.Intent;

import com.torberia.socialidsdk.sociallogin.LoginEventListener;
import com.torberia.socialidsdk.util.Provider;

public abstract class SocialLoginProvider<T extends SocialLoginProviderConfiguration> {

    protected Activity mActivity;
    protected LoginEventListener mLoginEventListener;
    /**
     * The Facebook and Twitter constructors set this to an empty configuration. Replacing it
     * through setSocialLoginProviderConfiguration must happen before config whenever config reads
     * it, as Twitter's does.
     */
    protected T mConfig;

    public abstract void init();

    public void config( Activity activity, LoginEventListener loginEventListener ) {
        mActivity = activity;
        mLoginEventListener = loginEventListener;
    }

    public abstract void logout();

    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
    }

    public void setSocialLoginProviderConfiguration( T config ) {
        mConfig = config;
    }

    public static SocialLoginProvider newBaseLogin( Provider provider ) {
        SocialLoginProvider loginProvider = null;
        switch ( provider ) {
            case FACEBOOK:
                loginProvider = new FacebookLoginProvider();
                break;
            case TWITTER:
                loginProvider = new TwitterLoginProvider();
                break;
            case GPLUS:
                loginProvider = new GplusLoginProvider();
                break;
            case LINKEDIN:
                loginProvider = new LinkedinLoginProvider();
            default:
                break;
        }

        return loginProvider;
    }
}
