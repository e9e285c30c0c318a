/*
 * Encodes a client-credentials token request as form parameters containing only grant_type, using
 * the inherited encode helper.
 */
package com.torberia.socialidapi.builders.marketing.oauth;

import com.torberia.socialidapi.builders.BaseFormEncodedBuilder;
import com.torberia.socialidapi.models.marketing.oauth.ClientCredentialsAccessTokenAttributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClientCredentialsAccessTokenAttributesBuilder
    extends BaseFormEncodedBuilder<ClientCredentialsAccessTokenAttributes> {
    @Override
    public String buildFormEncoded(ClientCredentialsAccessTokenAttributes model) {
        // A LinkedHashMap keeps parameters in insertion order, so the map passed to encode lists
        // them in the order they were put.
        Map<String, String> params = new LinkedHashMap<String, String>();

        params.put("grant_type", model.getGrantType());

        return encode(params);
    }
}
