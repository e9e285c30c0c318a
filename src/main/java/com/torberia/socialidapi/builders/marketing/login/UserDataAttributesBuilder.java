/*
 * Serializes the model's free-form field map to a JSON object through Util.MapToJsonObject. The
 * result is passed, together with the caller's flag, to wrapRoot under the literal root key
 * "object".
 */
package com.torberia.socialidapi.builders.marketing.login;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.login.UserDataAttributes;
import com.torberia.socialidapi.util.Util;

import java.util.Map;

import org.json.JSONObject;

public class UserDataAttributesBuilder extends BaseJsonBuilder<UserDataAttributes> {
    @Override
    public JSONObject buildJson(UserDataAttributes model, boolean wrapInRoot) {
        Map<String, Object> fields = model.getFields();
        JSONObject result = Util.MapToJsonObject(fields);

        return wrapRoot(result, "object", wrapInRoot);
    }
}
