// Stands in for socialauth's AuthProvider: one provider the user authorized, with its grant.
package org.brickred.socialauth;

import org.brickred.socialauth.util.AccessGrant;

/**
 * A class here, while socialauth's AuthProvider is an interface.
 */
public class AuthProvider {
    private final AccessGrant mAccessGrant;

    public AuthProvider(AccessGrant accessGrant) {
        mAccessGrant = accessGrant;
    }

    public AccessGrant getAccessGrant() {
        return mAccessGrant;
    }
}
