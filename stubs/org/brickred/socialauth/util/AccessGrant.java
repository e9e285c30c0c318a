// Stands in for socialauth's AccessGrant: the OAuth key and secret a provider granted.
package org.brickred.socialauth.util;

public class AccessGrant {
    private final String mKey;
    private final String mSecret;

    public AccessGrant(String key, String secret) {
        mKey = key;
        mSecret = secret;
    }

    public String getKey() {
        return mKey;
    }

    public String getSecret() {
        return mSecret;
    }
}
