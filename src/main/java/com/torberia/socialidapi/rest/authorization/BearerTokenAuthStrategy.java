/*
 * Wraps a token in a Bearer Authorization header fixed at construction; getAuthHeaders returns
 * that same map each time.
 */
package com.torberia.socialidapi.rest.authorization;

import java.util.HashMap;
import java.util.Map;

public class BearerTokenAuthStrategy implements AuthStrategy {

    private Map<String, String> mAuthHeaders = new HashMap<>();

    public BearerTokenAuthStrategy(String token) {
        mAuthHeaders.put("Authorization", "Bearer " + token);
    }

    @Override
    public Map<String, String> getAuthHeaders() {
        return mAuthHeaders;
    }
}
