/*
 * Builds a Facebook credential from JSON by copying access_token and facebook_id; each missing or
 * null field becomes an empty string through optString rather than null.
 */
package com.torberia.socialidapi.builders.marketing;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.models.marketing.FacebookCredential;

import org.json.JSONObject;

public class FacebookCredentialBuilder extends BaseModelBuilder<FacebookCredential> {

    @Override
    public FacebookCredential buildModel(JSONObject json) {
        return new FacebookCredential()
                .setAccessToken(optString(json, "access_token"))
                .setFacebookId(optString(json, "facebook_id"));
    }

}
