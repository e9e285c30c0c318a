/*
 * Serialises Facebook update attributes such as caption, message and picture into a JSON object,
 * optionally wrapped under an update root node.
 */
package com.torberia.socialidapi.builders.marketing;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.FacebookUpdateAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUpdateAttributesBuilder
        extends BaseJsonBuilder<FacebookUpdateAttributes> {

    @Override
    public JSONObject buildJson(FacebookUpdateAttributes fua, boolean withRootNode) {
        try {
            // Each put chains on the same object; a null getter value drops that key instead of
            // writing it, so only fields with values reach the output.
            JSONObject json = new JSONObject()
                    .put("caption", fua.getCaption())
                    .put("description", fua.getDescription())
                    .put("link", fua.getLink())
                    .put("message", fua.getMessage())
                    .put("name", fua.getName())
                    .put("picture", fua.getPicture());

            return wrapRoot(json, "update", withRootNode);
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
