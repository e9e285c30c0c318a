/*
 * Serialises Twitter credential attributes into a JSON object with access_secret and access_token,
 * optionally wrapped under a twitter_credential root node.
 */
package com.torberia.socialidapi.builders.marketing;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.TwitterCredentialAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterCredentialAttributesBuilder
        extends BaseJsonBuilder<TwitterCredentialAttributes> {

    @Override
    public JSONObject buildJson(TwitterCredentialAttributes tca, boolean withRootNode) {
        try {
            // A null secret or token is not stored: put with null removes that key from the
            // object.
            JSONObject json = new JSONObject()
                    .put("access_secret", tca.getAccessSecret())
                    .put("access_token", tca.getAccessToken());

            return wrapRoot(json, "twitter_credential", withRootNode);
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
