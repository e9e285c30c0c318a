// Stands in for Google Play services' Scope: an OAuth2 scope URI, which toString gives.
package com.google.android.gms.common.api;

public final class Scope {
    private final String mUri;

    /**
     * Null or empty URIs are accepted here, where Play services' Scope rejects them.
     */
    public Scope(String uri) {
        mUri = uri;
    }

    @Override
    public String toString() {
        return mUri;
    }
}
