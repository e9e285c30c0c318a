/*
 * Encodes a password grant token request as ordered form parameters through a LinkedHashMap passed
 * to encode. grant_type comes first, then username and email_address only when the model marks
 * them set, and password last.
 */
package com.torberia.socialidapi.builders.marketing.oauth;

import com.torberia.socialidapi.builders.BaseFormEncodedBuilder;
import com.torberia.socialidapi.models.marketing.oauth.PasswordAccessTokenAttributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class PasswordAccessTokenAttributesBuilder extends BaseFormEncodedBuilder<PasswordAccessTokenAttributes> {
    @Override
    public String buildFormEncoded(PasswordAccessTokenAttributes model) {
        Map<String, String> params = new LinkedHashMap<String, String>();

        params.put("grant_type", model.getGrantType());

        if (model.isUsernameSet()) {
            params.put("username", model.getUsername());
        }
        if (model.isEmailAddressSet()) {
            params.put("email_address", model.getEmailAddress());
        }
        // password is put without a set check, unlike the two identifiers, so the map always
        // contains this key even when the model holds no value.
        params.put("password", model.getPassword());

        return encode(params);
    }
}
