/*
 * Builds request URLs by appending to a StringBuilder the caller supplies. A member URL first adds
 * "/" and the id, and then both paths add the optional resource, the ".json" suffix and the query
 * string from Util.join. The builder is changed in place, so reusing it appends onto the earlier
 * URL.
 */
package com.torberia.socialidapi.api;

import com.torberia.socialidapi.util.Util;

import java.util.Map;

public abstract class BaseApi {
    protected String collectionUrl(StringBuilder sb, String resource,
            Map<String, String> queryParams) {
        return urlFor(sb, resource, queryParams);
    }

    protected String memberUrl(StringBuilder sb, String resource, int id,
            Map<String, String> queryParams) {
        return memberUrl(sb, resource, String.valueOf(id), queryParams);
    }

    protected String memberUrl(StringBuilder sb, String resource, String id,
            Map<String, String> queryParams) {
        // The id goes in before the resource: with sb holding "/users", id "7" and resource
        // "/posts", the result is "/users/7/posts.json" followed by whatever Util.join returns.
        sb.append("/");
        sb.append(id);

        return urlFor(sb, resource, queryParams);
    }

    private String urlFor(StringBuilder sb, String resource,
            Map<String, String> queryParams) {
        // With a null resource, ".json" follows the id or the existing text directly.
        if (resource != null) {
            sb.append(resource);
        }
        sb.append(".json");

        String queryString = Util.join(queryParams, '=', '&', '?');
        sb.append(queryString);

        return sb.toString();
    }
}
