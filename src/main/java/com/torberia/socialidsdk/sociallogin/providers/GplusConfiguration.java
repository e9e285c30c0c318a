/*
 * Configuration with no settings of its own; it only reports Provider.GPLUS.
 */
package com.torberia.socialidsdk.sociallogin.providers;

import com.torberia.socialidsdk.util.Provider;

public class GplusConfiguration extends SocialLoginProviderConfiguration {
    @Override
    public Provider getProvider() {
        return Provider.GPLUS;
    }
}
