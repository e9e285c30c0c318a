/*
 * Parses a user data JSON object into a UserData model. The four known keys fill typed fields.
 * Those keys are then removed, and every entry that remains becomes the model's custom field map.
 */
package com.torberia.socialidapi.builders.marketing.login;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.models.marketing.login.UserData;
import com.torberia.socialidapi.util.Util;

import java.util.Map;

import org.json.JSONObject;

public class UserDataBuilder extends BaseModelBuilder<UserData> {
    @Override
    public UserData buildModel(JSONObject json) {
        // The known keys must be read before the removals below. Those removals change the
        // caller's JSONObject, so a caller that reuses the object afterwards will no longer find
        // them.
        UserData obj = new UserData()
            .setObjectId(optString(json, "object_id"))
            .setUserId(json.optInt("user_id"))
            .setCreatedAt(optDateTime(json, "created_at"))
            .setUpdatedAt(optDateTime(json, "updated_at"));

        // Whatever remains after dropping the known keys are the custom fields
        json.remove("object_id");
        json.remove("user_id");
        json.remove("created_at");
        json.remove("updated_at");

        Map<String, Object> fields = Util.jsonObjectToMap(json);
        obj.setFields(fields);

        return obj;
    }
}
