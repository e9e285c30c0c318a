/*
 * Parses a user access-token response JSON object into a UserAccessToken, reading refresh_token
 * along with the access token, expiry and token type.
 */
package com.torberia.socialidapi.builders.marketing.oauth;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.models.marketing.oauth.UserAccessToken;

import org.json.JSONObject;

public class UserAccessTokenBuilder extends BaseModelBuilder<UserAccessToken> {
    @Override
    public UserAccessToken buildModel(JSONObject json) {
        // expires_in defaults to 0 through optLong when it is missing or not numeric. The cast
        // relies on the chained setters returning the same instance.
        return (UserAccessToken) new UserAccessToken()
            .setRefreshToken(optString(json, "refresh_token"))
            .setAccessToken(optString(json, "access_token"))
            .setExpiresIn(json.optLong("expires_in"))
            .setTokenType(optString(json, "token_type"));
    }
}
