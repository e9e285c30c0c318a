/*
 * Immutable result of one HTTP call: status code, body text and the header map keyed by name with
 * lists of values.
 */
package com.torberia.socialidapi.rest;

import java.util.List;
import java.util.Map;

public class Response {
    private int mCode;
    private String mBody;
    private Map<String, List<String>> mHeaders;

    public Response(int code, String body, Map<String, List<String>> headers) {
        mCode = code;
        mBody = body;
        mHeaders = headers;
    }

    public int getCode() {
        return mCode;
    }

    public String getBody() {
        return mBody;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    /**
     * Looks up the exact key "Location" and returns its first value, or null when that key is
     * absent or its list is empty.
     */
    public String getLocation() {
        List<String> locations = mHeaders.get("Location");

        if(locations != null && !locations.isEmpty()) {
            return locations.get(0);
        }

        return null;
    }
}
