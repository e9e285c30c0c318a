/*
 * Each HTTP verb turns a path into a full URL, wraps it in a Resource, merges auth and
 * content-type headers into the caller's map, and hands off the call. The only state is
 * mAuthStrategy, which is read on every request, so setAuthStrategy affects all later calls on the
 * same instance. postFormEncoded and postJson set Content-Type, while get, put and delete do not.
 */
package com.torberia.socialidapi.api;

import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.rest.ContentType;
import com.torberia.socialidapi.rest.Resource;
import com.torberia.socialidapi.rest.Response;
import com.torberia.socialidapi.rest.authorization.AuthStrategy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends every request over HTTPS to a fixed host on port 443, unless the system properties
 * socialid.protocol, socialid.host and socialid.port name another server. The optional
 * AuthStrategy adds its headers to each request.
 */
public class SocialIdApi {
    private static final String HOST = "api.socialidnow.com";
    private static final String PROTOCOL = "https";
    private static final int PORT = 443;

    /**
     * May be null, as with the no-argument constructor, and then no auth headers are added.
     */
    private AuthStrategy mAuthStrategy;

    public SocialIdApi() {}
    public SocialIdApi(AuthStrategy authStrategy) {
        mAuthStrategy = authStrategy;
    }

    public Response get(String path, Map<String, String> headerMap)
            throws IOException, SocialIdApiException {
        URL url = urlFor(path);
        Resource r = new Resource(url);
        return r.get(prepareHeaders(headerMap));
    }

    /**
     * The payload is passed to Resource.post unchanged here, so the caller must already have
     * form-encoded it.
     */
    public Response postFormEncoded(String path, Map<String, String> headerMap,
            String payload) throws IOException, SocialIdApiException {
        URL url = urlFor(path);
        Resource r = new Resource(url);
        return r.post(prepareHeaders(headerMap, ContentType.FORM_ENCODED),
                payload);
    }

    public Response postJson(String path, Map<String, String> headerMap,
            String payload) throws IOException, SocialIdApiException {
        URL url = urlFor(path);
        Resource r = new Resource(url);
        return r.post(prepareHeaders(headerMap, ContentType.JSON), payload);
    }

    /**
     * Uses the single-argument prepareHeaders, so no Content-Type is set for PUT unless the caller
     * puts one in headerMap.
     */
    public Response put(String path, Map<String, String> headerMap,
            String payload) throws IOException, SocialIdApiException {
        URL url = urlFor(path);
        Resource r = new Resource(url);
        return r.put(prepareHeaders(headerMap), payload);
    }

    public Response delete(String path, Map<String, String> headerMap)
            throws IOException, SocialIdApiException {
        URL url = urlFor(path);
        Resource r = new Resource(url);
        return r.delete(prepareHeaders(headerMap));
    }

    public AuthStrategy getAuthStrategy() {
        return mAuthStrategy;
    }
    public void setAuthStrategy(AuthStrategy authStrategy) {
        mAuthStrategy = authStrategy;
    }
    
    /**
     * The system properties are read on every call, so changing them affects the next request.
     * Integer.getInteger falls back to PORT when socialid.port is missing or not a parseable
     * integer. An unknown protocol makes the URL constructor throw MalformedURLException.
     */
    private URL urlFor(String path) throws MalformedURLException {
        return new URL(System.getProperty("socialid.protocol", PROTOCOL),
                System.getProperty("socialid.host", HOST), Integer.getInteger("socialid.port", PORT), path);
    }
    
    /**
     * The caller's map is filled in place and returned, so it must be mutable. Auth headers
     * overwrite caller headers of the same name, and Content-Type is written last. For example, a
     * caller map holding Content-Type text/plain sent through postJson ends up with the JSON
     * value.
     */
    private Map<String, String> prepareHeaders(Map<String, String> headerMap,
            ContentType contentType) {
        // A null map is swapped for a new HashMap so callers may pass null.
        if (headerMap == null) {
            headerMap = new HashMap<String, String>();
        }

        if (mAuthStrategy != null) {
            headerMap.putAll(mAuthStrategy.getAuthHeaders());
        }

        if (contentType != null) {
            headerMap.put("Content-Type", contentType.getValue());
        }

        return headerMap;
    }

    private Map<String, String> prepareHeaders(Map<String, String> headers) {
        return prepareHeaders(headers, null);
    }
}
