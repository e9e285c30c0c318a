/*
 * Serializes a connection request model into a JSON object with a single email key, then passes
 * it, the root key "connection" and the caller's wrapInRoot flag to the inherited wrapRoot helper.
 */
package com.torberia.socialidapi.builders.marketing.login;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.login.ConnectionAttributes;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class ConnectionAttributesBuilder extends BaseJsonBuilder<ConnectionAttributes> {
    @Override
    @SneakyThrows
    public JSONObject buildJson(ConnectionAttributes model, boolean wrapInRoot) {
        JSONObject result = new JSONObject()
            .put("email", model.getEmail());

        return wrapRoot(result, "connection", wrapInRoot);
    }
}
