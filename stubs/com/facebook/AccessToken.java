// Stands in for the Facebook Android SDK's AccessToken: a token string with its expiry, and the
// current (logged-in) token of the app.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken sCurrent;

    private final String mToken;
    private final Date mExpires;

    public AccessToken(String token, Date expires) {
        mToken = token;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * The token is held only in this static field, while the SDK also caches the current token for
     * later app starts.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }
}
