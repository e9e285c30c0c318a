/*
 * Holds the read permissions that Facebook login requests. The setter returns the same object so
 * calls can be chained, and getProvider ties the configuration to Provider.FACEBOOK.
 */
package com.torberia.socialidsdk.sociallogin.providers;

import com.torberia.socialidsdk.util.Provider;

import java.util.List;

public class FacebookConfiguration extends SocialLoginProviderConfiguration {

    private List<String> mPermissions;

    public List<String> getPermissions() {
        return mPermissions;
    }

    public FacebookConfiguration setPermissions( List<String> permissions ) {
        this.mPermissions = permissions;
        return this;
    }

    @Override
    public Provider getProvider() {
        return Provider.FACEBOOK;
    }
}
