// Stands in for socialauth-android's SocialAuthAdapter. Authorizing shows no provider page: the
// one test user grants at once, the provider becomes the current one and the listener completes.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.util.AccessGrant;

public class SocialAuthAdapter {

    public enum Provider {
        FACEBOOK("facebook"), TWITTER("twitter"), LINKEDIN("linkedin"), GOOGLEPLUS("googleplus");

        private final String mId;

        Provider(String id) {
            mId = id;
        }

        @Override
        public String toString() {
            return mId;
        }
    }

    private final DialogListener mListener;
    private Provider mCurrentProviderId;
    private AuthProvider mCurrentProvider;

    public SocialAuthAdapter(DialogListener listener) {
        mListener = listener;
    }

    /**
     * Calls onComplete at once with an empty Bundle and a grant built from the provider name,
     * where socialauth first shows the provider's login dialog.
     */
    public void authorize(Context context, Provider provider) {
        mCurrentProviderId = provider;
        mCurrentProvider = new AuthProvider(
                new AccessGrant(provider + "-usuario-teste", provider + "-segredo-teste"));
        mListener.onComplete(new Bundle());
    }

    public boolean signOut(Context context, String providerName) {
        if (mCurrentProviderId == null || !mCurrentProviderId.toString().equals(providerName)) {
            return false;
        }
        mCurrentProviderId = null;
        mCurrentProvider = null;
        return true;
    }

    public AuthProvider getCurrentProvider() {
        return mCurrentProvider;
    }
}
