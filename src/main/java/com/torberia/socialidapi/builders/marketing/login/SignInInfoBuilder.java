/*
 * Maps a sign-in info JSON object onto a SignInInfo model. Flat fields are read first. The nested
 * credential and profile objects are then handed to CredentialBuilder and PersonProfileBuilder,
 * which build the sub-models.
 */
package com.torberia.socialidapi.builders.marketing.login;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.builders.marketing.CredentialBuilder;
import com.torberia.socialidapi.builders.marketing.database.PersonProfileBuilder;
import com.torberia.socialidapi.models.marketing.login.SignInInfo;

import org.json.JSONObject;

public class SignInInfoBuilder extends BaseModelBuilder<SignInInfo> {
    @Override
    public SignInInfo buildModel(JSONObject json) {
        // id and user_id fall back to 0 through optInt when they are absent or not numeric.
        SignInInfo obj = new SignInInfo()
            .setId(json.optInt("id"))
            .setUserId(json.optInt("user_id"))
            .setUserToken(optString(json, "user_token"))
            .setName(optString(json, "name"))
            .setLocation(optString(json, "location"))
            .setEmail(optString(json, "email"))
            .setPictureUrl(optString(json, "picture_url"))
            .setConnection(optString(json, "connection"))
            .setConnectionId(optString(json, "connection_id"));

        // optJSONObject returns null when the key is missing or holds a value that is not an
        // object. In that case credential stays unset on the model instead of being built from
        // empty input.
        JSONObject credential = json.optJSONObject("credential");
        if (credential != null) {
            obj.setCredential(new CredentialBuilder().buildModel(credential));
        }

        JSONObject profile = json.optJSONObject("profile");
        if (profile != null) {
            obj.setProfile(new PersonProfileBuilder().buildModel(profile));
        }

        return obj;
    }
}
