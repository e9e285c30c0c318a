/*
 * Builds a LinkedIn credential from JSON by copying access_secret, access_token, linkedin_id and
 * public_profile_url; each missing or null field becomes an empty string through optString, so
 * none of the four is left null.
 */
package com.torberia.socialidapi.builders.marketing;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.models.marketing.LinkedinCredential;

import org.json.JSONObject;

public class LinkedinCredentialBuilder extends BaseModelBuilder<LinkedinCredential> {

    @Override
    public LinkedinCredential buildModel(JSONObject json) {
        return new LinkedinCredential()
                .setAccessSecret(optString(json, "access_secret"))
                .setAccessToken(optString(json, "access_token"))
                .setLinkedinId(optString(json, "linkedin_id"))
                .setPublicProfileUrl(optString(json, "public_profile_url"));
    }

}
