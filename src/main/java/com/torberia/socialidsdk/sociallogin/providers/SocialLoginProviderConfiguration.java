/*
 * Base for per-provider settings; each subclass names the Provider it configures.
 */
package com.torberia.socialidsdk.sociallogin.providers;

import com.torberia.socialidsdk.util.Provider;

public abstract class SocialLoginProviderConfiguration {

    public abstract Provider getProvider();
}
