/*
 * Serialises gplus credential attributes into a JSON object holding only access_token, optionally
 * wrapped under a gplus_credential root node.
 */
package com.torberia.socialidapi.builders.marketing;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.GplusCredentialAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class GplusCredentialAttributesBuilder
        extends BaseJsonBuilder<GplusCredentialAttributes> {

    @Override
    public JSONObject buildJson(GplusCredentialAttributes gca, boolean withRootNode) {
        try {
            JSONObject json = new JSONObject().put("access_token", gca.getAccessToken());

            // With withRootNode true the result is an object whose single gplus_credential key
            // holds the token object; with false the token object is returned as is.
            return wrapRoot(json, "gplus_credential", withRootNode);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Rethrows the given exception unchanged without declaring it.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

}
