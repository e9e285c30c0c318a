/*
 * Encodes a provider-credentials token request as form parameters in insertion order. grant_type,
 * provider and access_token are always put, and access_secret is put only when the model marks it
 * set.
 */
package com.torberia.socialidapi.builders.marketing.oauth;

import com.torberia.socialidapi.builders.BaseFormEncodedBuilder;
import com.torberia.socialidapi.models.marketing.oauth.ProviderCredentialsAccessTokenAttributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProviderCredentialsAccessTokenAttributesBuilder
    extends BaseFormEncodedBuilder<ProviderCredentialsAccessTokenAttributes> {
    @Override
    public String buildFormEncoded(ProviderCredentialsAccessTokenAttributes model) {
        Map<String, String> params = new LinkedHashMap<String, String>();

        params.put("grant_type", model.getGrantType());
        params.put("provider", model.getProvider());
        params.put("access_token", model.getAccessToken());

        // When access_secret is unset, the key stays out of the map entirely instead of mapping to
        // null.
        if (model.isAccessSecretSet()) {
            params.put("access_secret", model.getAccessSecret());
        }

        return encode(params);
    }
}
