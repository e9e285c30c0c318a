/*
 * Builds a Twitter credential from JSON by copying access_secret, access_token, screen_name and
 * twitter_id; each missing or null field becomes an empty string through optString rather than
 * null.
 */
package com.torberia.socialidapi.builders.marketing;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.models.marketing.TwitterCredential;

import org.json.JSONObject;

public class TwitterCredentialBuilder extends BaseModelBuilder<TwitterCredential> {

    @Override
    public TwitterCredential buildModel(JSONObject json) {
        return new TwitterCredential()
                .setAccessSecret(optString(json, "access_secret"))
                .setAccessToken(optString(json, "access_token"))
                .setScreenName(optString(json, "screen_name"))
                .setTwitterId(optString(json, "twitter_id"));
    }

}
