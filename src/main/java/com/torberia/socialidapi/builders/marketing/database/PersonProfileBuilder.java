/*
 * Maps one JSON object to a PersonProfile. It reads the four profile keys through the base class's
 * optString and chains the PersonProfile setters, which return the same instance.
 */
package com.torberia.socialidapi.builders.marketing.database;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.models.marketing.database.PersonProfile;

import org.json.JSONObject;

public class PersonProfileBuilder extends BaseModelBuilder<PersonProfile> {
    @Override
    public PersonProfile buildModel(JSONObject json) {
        // The keys are the user field names the SDK requests; a field left out reads as "".
        return new PersonProfile()
            .setDisplayName(optString(json, "display_name"))
            .setPictureUrl(optString(json, "picture_url"))
            .setCurrentLocation(optString(json, "current_location"))
            .setVerifiedEmail(optString(json, "verified_email"));
    }
}
