/*
 * Serialises Facebook credential attributes into a JSON object holding only access_token,
 * optionally wrapped under a facebook_credential root node.
 */
package com.torberia.socialidapi.builders.marketing;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.FacebookCredentialAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookCredentialAttributesBuilder
        extends BaseJsonBuilder<FacebookCredentialAttributes> {

    @Override
    public JSONObject buildJson(FacebookCredentialAttributes fca, boolean withRootNode) {
        try {
            // JSONObject.put with a null value removes the key rather than storing it, so a null
            // token yields an empty object.
            JSONObject json = new JSONObject().put("access_token", fca.getAccessToken());

            return wrapRoot(json, "facebook_credential", withRootNode);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Rethrows the given exception unchanged without declaring it.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast to E is erased at runtime, so the original exception is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (E) thrown;
    }

}
