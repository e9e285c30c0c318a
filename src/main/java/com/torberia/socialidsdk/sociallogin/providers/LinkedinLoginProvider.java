/*
 * LinkedIn login runs entirely on SocialAuthLoginProvider; it adds only the Provider.LINKEDIN
 * value that drives that flow.
 */
package com.torberia.socialidsdk.sociallogin.providers;

import com.torberia.socialidsdk.util.Provider;

public class LinkedinLoginProvider extends SocialAuthLoginProvider<LinkedinConfiguration> {
    @Override
    public Provider getProvider() {
        return Provider.LINKEDIN;
    }
}
