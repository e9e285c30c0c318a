/*
 * Parses a sign-in response JSON object into a SignIn model.
 */
package com.torberia.socialidapi.builders.marketing.login;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.models.marketing.login.SignIn;

import org.json.JSONObject;

public class SignInBuilder extends BaseModelBuilder<SignIn> {
    @Override
    public SignIn buildModel(JSONObject json) {
        // A missing or non-numeric user_id becomes 0 through optInt, so 0 cannot be told apart
        // from an absent id. String fields go through the inherited optString helper.
        return new SignIn()
            .setUserId(json.optInt("user_id"))
            .setConnectionId(optString(json, "connection_id"))
            .setConnection(optString(json, "connection"))
            .setLoginToken(optString(json, "login_token"));
    }
}
