/*
 * Serializes a sign-in request model into a JSON object holding only user_id, then passes it to
 * the inherited wrapRoot helper with the root key "sign_in" and the caller's flag.
 */
package com.torberia.socialidapi.builders.marketing.login;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.login.SignInAttributes;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class SignInAttributesBuilder extends BaseJsonBuilder<SignInAttributes> {
    @Override
    @SneakyThrows
    public JSONObject buildJson(SignInAttributes model, boolean wrapInRoot) {
        JSONObject result = new JSONObject()
            .put("user_id", model.getUserId());

        return wrapRoot(result, "sign_in", wrapInRoot);
    }
}
