/*
 * Builds a gplus credential from JSON by copying access_token and gplus_id; a missing or null
 * field becomes an empty string through optString rather than null.
 */
package com.torberia.socialidapi.builders.marketing;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.models.marketing.GplusCredential;

import org.json.JSONObject;

public class GplusCredentialBuilder extends BaseModelBuilder<GplusCredential> {

    @Override
    public GplusCredential buildModel(JSONObject json) {
        return new GplusCredential()
                .setAccessToken(optString(json, "access_token"))
                .setGplusId(optString(json, "gplus_id"));
    }

}
