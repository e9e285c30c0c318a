/*
 * Parses a user JSON object into a User model. id, token and the signed-up and signed-in
 * timestamps are read directly, and the nested profile is built by PersonProfileBuilder.
 */
package com.torberia.socialidapi.builders.marketing.login;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.builders.marketing.database.PersonProfileBuilder;
import com.torberia.socialidapi.models.marketing.login.User;

import org.json.JSONObject;

public class UserBuilder extends BaseModelBuilder<User> {
    @Override
    public User buildModel(JSONObject json) {
        User result = new User()
            .setId(json.optInt("id"))
            .setToken(optString(json, "token"))
            .setSignedUpAt(optDateTime(json, "signed_up_at"))
            .setSignedInAt(optDateTime(json, "signed_in_at"));

        // When profile is absent or not a JSON object, optJSONObject yields null and the model's
        // profile is left unset.
        JSONObject personProfile = json.optJSONObject("profile");
        if (personProfile != null) {
            result.setProfile(new PersonProfileBuilder().buildModel(personProfile));
        }

        return result;
    }
}
