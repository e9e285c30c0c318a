/*
 * Serializes user attributes to JSON, writing username, email_address and password only when the
 * model marks each as set. The object then goes to wrapRoot under the key "user".
 */
package com.torberia.socialidapi.builders.marketing.login;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.login.UserAttributes;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class UserAttributesBuilder extends BaseJsonBuilder<UserAttributes> {
    @Override
    @SneakyThrows
    public JSONObject buildJson(UserAttributes model, boolean wrapInRoot) {
        // Because the object starts empty, a model with nothing set produces an empty object, and
        // that empty object is still passed to wrapRoot.
        JSONObject result = new JSONObject();

        if (model.isUsernameSet()) {
            result.put("username", model.getUsername());
        }
        if (model.isEmailAddressSet()) {
            result.put("email_address", model.getEmailAddress());
        }
        if (model.isPasswordSet()) {
            result.put("password", model.getPassword());
        }

        return wrapRoot(result, "user", wrapInRoot);
    }
}
