/*
 * Wraps a RestClient for one URL and adds two steps to each call: an Accept header of
 * application/json goes into the header map, and the finished response passes through
 * SocialIdApiException.handleErrors before it is returned. Each HTTP verb method follows the same
 * order: prepare the headers, send the request, then check for errors.
 */
package com.torberia.socialidapi.rest;

import com.torberia.socialidapi.exceptions.SocialIdApiException;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Resource {
    private RestClient mClient;

    public Resource(URL url) {
        mClient =  new RestClient(url);
    }

    public Response get(Map<String, String> headers) throws IOException, SocialIdApiException {
        return handleErrors(mClient.get(prepareHeaders(headers)));
    }

    public Response post(Map<String, String> headers, String payload) throws IOException, SocialIdApiException {
        return handleErrors(mClient.post(prepareHeaders(headers), payload));
    }

    public Response put(Map<String, String> headers, String payload) throws IOException, SocialIdApiException {
        return handleErrors(mClient.put(prepareHeaders(headers), payload));
    }

    public Response delete(Map<String, String> headers) throws IOException, SocialIdApiException {
        return handleErrors(mClient.delete(prepareHeaders(headers)));
    }

    /**
     * A null map is replaced by a new one; a caller's map gets the Accept entry written into it
     * and keeps it afterwards, and any Accept value it already had is overwritten.
     */
    private Map<String, String> prepareHeaders(Map<String, String> headers) {
        if(headers == null) {
            headers = new HashMap<String, String>();
        }

        headers.put("Accept", "application/json");
        return headers;
    }

    /**
     * Passes code, body and headers to SocialIdApiException.handleErrors, which may throw;
     * otherwise the same response comes back unchanged.
     */
    private Response handleErrors(Response response) throws SocialIdApiException {
        SocialIdApiException.handleErrors(response.getCode(), response.getBody(), response.getHeaders());
        return response;
    }
}
