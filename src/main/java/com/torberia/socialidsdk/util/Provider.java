/*
 * Maps the SDK's four login providers to their SocialAuthAdapter counterparts, and parses provider
 * names into constants regardless of case.
 */
package com.torberia.socialidsdk.util;

import com.torberia.socialidsdk.exceptions.SocialIdException;

import java.util.Locale;

import org.brickred.socialauth.android.SocialAuthAdapter;

public enum Provider {
    
    /* Provider enum */
    FACEBOOK(SocialAuthAdapter.Provider.FACEBOOK),
    TWITTER(SocialAuthAdapter.Provider.TWITTER),
    LINKEDIN(SocialAuthAdapter.Provider.LINKEDIN),
    GPLUS(SocialAuthAdapter.Provider.GOOGLEPLUS);

    private SocialAuthAdapter.Provider mSocialAuthProvider;

    Provider(SocialAuthAdapter.Provider socialAuthProvider) {
        mSocialAuthProvider = socialAuthProvider;
    }

    /**
     * Names are upper-cased with Locale.US, so "gplus" and "Gplus" both give GPLUS. "GOOGLEPLUS",
     * the adapter's own name, is not accepted, and any other text throws SocialIdException. A null
     * argument throws NullPointerException at toUpperCase, before the switch is reached.
     */
    public static Provider fromString(String provider) throws SocialIdException {

        Provider PROVIDER;
        switch (provider.toUpperCase(Locale.US)) {
            case "FACEBOOK":
                PROVIDER = Provider.FACEBOOK;
                break;
            case "TWITTER":
                PROVIDER = Provider.TWITTER;
                break;
            case "LINKEDIN":
                PROVIDER = Provider.LINKEDIN;
                break;
            case "GPLUS":
                PROVIDER = Provider.GPLUS;
                break;
            default:
                throw new SocialIdException("Unknown provider: " + provider);
        }

        return PROVIDER;

    }

    public SocialAuthAdapter.Provider getSocialAuthProvider() {
        return mSocialAuthProvider;
    }

}
