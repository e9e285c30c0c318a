/*
 * Encodes a refresh-token request as form parameters, grant_type followed by refresh_token. Both
 * are always put into a LinkedHashMap, which keeps that order, and the map is passed to the
 * inherited encode helper.
 */
package com.torberia.socialidapi.builders.marketing.oauth;

import com.torberia.socialidapi.builders.BaseFormEncodedBuilder;
import com.torberia.socialidapi.models.marketing.oauth.RefreshTokenAttributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class RefreshTokenAttributesBuilder extends BaseFormEncodedBuilder<RefreshTokenAttributes> {
    @Override
    public String buildFormEncoded(RefreshTokenAttributes model) {
        Map<String, String> params = new LinkedHashMap<String, String>();

        params.put("grant_type", model.getGrantType());
        params.put("refresh_token", model.getRefreshToken());

        return encode(params);
    }
}
