/*
 * Serialises LinkedIn credential attributes into a JSON object with access_secret and
 * access_token, optionally wrapped under a linkedin_credential root node.
 */
package com.torberia.socialidapi.builders.marketing;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.LinkedinCredentialAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkedinCredentialAttributesBuilder
        extends BaseJsonBuilder<LinkedinCredentialAttributes> {

    @Override
    public JSONObject buildJson(LinkedinCredentialAttributes lca, boolean withRootNode) {
        try {
            // A null secret or token is not stored: put with null removes that key from the
            // object.
            JSONObject json = new JSONObject()
                    .put("access_secret", lca.getAccessSecret())
                    .put("access_token", lca.getAccessToken());

            return wrapRoot(json, "linkedin_credential", withRootNode);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Rethrows the given exception unchanged without declaring it.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The erased cast throws the JSONException unwrapped, with nothing declared.
        throw (E) thrown;
    }

}
