/*
 * Holds the Twitter consumer key and secret that TwitterLoginProvider.config reads to build its
 * auth configuration. The setters return this so calls can be chained, and both values stay null
 * until set.
 */
package com.torberia.socialidsdk.sociallogin.providers;

import com.torberia.socialidsdk.util.Provider;

public class TwitterConfiguration extends SocialLoginProviderConfiguration {

    private String mTwitterKey;
    private String mTwitterSecret;

    public String getTwitterKey() {
        return mTwitterKey;
    }

    public TwitterConfiguration setTwitterKey( String twitterKey ) {
        mTwitterKey = twitterKey;
        return this;
    }

    public String getTwitterSecret() {
        return mTwitterSecret;
    }

    public TwitterConfiguration setTwitterSecret( String twitterSecret ) {
        mTwitterSecret = twitterSecret;
        return this;
    }

    @Override
    public Provider getProvider() {
        return Provider.TWITTER;
    }

}
