/*
 * Parses a social app JSON object into a SocialApp model. Type, name, token and secret are read
 * through the inherited optString helper, and scope_permissions is read as a set of strings
 * through the inherited optStringSet helper.
 */
package com.torberia.socialidapi.builders.marketing.login;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.models.marketing.login.SocialApp;

import org.json.JSONObject;

public class SocialAppBuilder extends BaseModelBuilder<SocialApp> {
    @Override
    public SocialApp buildModel(JSONObject json) {
        return new SocialApp()
            .setType(optString(json, "type"))
            .setName(optString(json, "name"))
            .setToken(optString(json, "token"))
            .setSecret(optString(json, "secret"))
            .setScopePermissions(optStringSet(json, "scope_permissions"));
    }
}
