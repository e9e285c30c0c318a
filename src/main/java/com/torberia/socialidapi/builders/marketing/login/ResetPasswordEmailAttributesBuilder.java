/*
 * Turns a reset-password-email model into JSON and hands the object to wrapRoot under the key
 * "reset_password_email". redirect_url is always put. Each other field is put only when the model
 * reports it as set, so an unset field is left out of the object.
 */
package com.torberia.socialidapi.builders.marketing.login;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.login.ResetPasswordEmailAttributes;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class ResetPasswordEmailAttributesBuilder extends BaseJsonBuilder<ResetPasswordEmailAttributes> {
    @Override
    @SneakyThrows
    public JSONObject buildJson(ResetPasswordEmailAttributes model, boolean wrapInRoot) {
        JSONObject result = new JSONObject()
            .put("redirect_url", model.getRedirectUrl());

        // The isXxxSet checks separate a value the caller explicitly set from one never touched.
        // The order of these puts does not change the resulting JSONObject content.
        if (model.isUsernameSet()) {
            result.put("username", model.getUsername());
        }
        if (model.isEmailAddressSet()) {
            result.put("email_address", model.getEmailAddress());
        }
        if (model.isFromSet()) {
            result.put("from", model.getFrom());
        }
        if (model.isSubjectSet()) {
            result.put("subject", model.getSubject());
        }
        if (model.isLogoUrlSet()) {
            result.put("logo_url", model.getLogoUrl());
        }
        if (model.isDescriptionSet()) {
            result.put("description", model.getDescription());
        }

        return wrapRoot(result, "reset_password_email", wrapInRoot);
    }
}
