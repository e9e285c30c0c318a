/*
 * Configuration with no settings of its own; it only reports Provider.LINKEDIN.
 */
package com.torberia.socialidsdk.sociallogin.providers;

import com.torberia.socialidsdk.util.Provider;

public class LinkedinConfiguration extends SocialLoginProviderConfiguration {
    @Override
    public Provider getProvider() {
        return Provider.LINKEDIN;
    }
}
