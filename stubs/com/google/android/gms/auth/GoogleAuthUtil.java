// Stands in for Google Play services' GoogleAuthUtil: hands out an OAuth2 access token for an
// account and scope without asking anyone. The same account and scope always get the same token.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {}

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null || !scope.startsWith("oauth2:")) {
            throw new GoogleAuthException("BadUsername or unknown scope");
        }
        // This never throws UserRecoverableAuthException, which Play services throws when the user
        // must first grant access.
        return "ya29." + UUID.nameUUIDFromBytes((accountName + " " + scope).getBytes("UTF-8"));
    }
}
