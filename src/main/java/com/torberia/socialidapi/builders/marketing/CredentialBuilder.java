/*
 * Reads a credential JSON object and hands it to the builder chosen by its type field, returning
 * whichever credential subtype that builder makes.
 */
package com.torberia.socialidapi.builders.marketing;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.models.marketing.Credential;

import org.json.JSONObject;

import java.util.Locale;

public class CredentialBuilder
        extends BaseModelBuilder<Credential> {

    @Override
    public Credential buildModel(JSONObject json) {
        // Upper-casing lets a lower-case type such as facebook match the enum constant name, in
        // any default locale.
        String type = optString(json, "type").toUpperCase(Locale.US);

        Credential credential = null;

        // valueOf throws IllegalArgumentException when the upper-cased type names no constant,
        // which includes a missing type, since optString reads it as an empty string.
        switch (Credential.CredentialType.valueOf(type)) {
            case FACEBOOK:
                credential = new FacebookCredentialBuilder().buildModel(json);
                break;
            case LINKEDIN:
                credential = new LinkedinCredentialBuilder().buildModel(json);
                break;
            case TWITTER:
                credential = new TwitterCredentialBuilder().buildModel(json);
                break;
            case GPLUS:
                credential = new GplusCredentialBuilder().buildModel(json);
                break;
        }

        return credential;
    }

}
