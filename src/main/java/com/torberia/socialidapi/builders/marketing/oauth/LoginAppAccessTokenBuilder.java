/*
 * Parses an access-token response JSON object into a LoginAppAccessToken.
 */
package com.torberia.socialidapi.builders.marketing.oauth;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.models.marketing.oauth.LoginAppAccessToken;

import org.json.JSONObject;

public class LoginAppAccessTokenBuilder extends BaseModelBuilder<LoginAppAccessToken> {
    @Override
    public LoginAppAccessToken buildModel(JSONObject json) {
        // expires_in becomes 0 through optLong when it is missing or not numeric. The cast returns
        // the concrete type and holds as long as each chained setter returns the instance it was
        // called on.
        return (LoginAppAccessToken) new LoginAppAccessToken()
            .setAccessToken(optString(json, "access_token"))
            .setExpiresIn(json.optLong("expires_in"))
            .setTokenType(optString(json, "token_type"));
    }
}
