/*
 * Builds one Basic Authorization header when constructed, from a key and a secret. getAuthHeaders
 * then hands back that same map on every call.
 */
package com.torberia.socialidapi.rest.authorization;

import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.util.Util;

import java.util.HashMap;
import java.util.Map;

public class AuthorizationBasicAuthStrategy implements AuthStrategy{

    private Map<String, String> mAuthHeaders = new HashMap<>();

    public AuthorizationBasicAuthStrategy(String key, String secret) throws SocialIdApiException {
        // For key "a" and secret "b" the value is "Basic " followed by the Base64 of "a:b"; an
        // encoder failure propagates out of the constructor.
        mAuthHeaders.put("Authorization", "Basic " + Util.base64Encode(key + ":" + secret));
    }

    @Override
    public Map<String, String> getAuthHeaders() {
        return mAuthHeaders;
    }

}
