/*
 * Turns campaign registration attributes into a JSON object, optionally wrapped under a
 * campaign_registration root. User and connection ids appear only when set, while fields is always
 * present, as an object mapping each field name to its value.
 */
package com.torberia.socialidapi.builders.marketing;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.CampaignRegistrationAttributes;
import com.torberia.socialidapi.models.marketing.CampaignRegistrationField;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignRegistrationAttributesBuilder
        extends BaseJsonBuilder<CampaignRegistrationAttributes> {

    @Override
    public JSONObject buildJson(CampaignRegistrationAttributes cra, boolean withRootNode) {
        try {
            JSONObject json = new JSONObject();

            // Unset ids are left out entirely rather than written as empty values.
            if (cra.isUserIdSet()) {
                json.put("user_id", cra.getUserId());
            }
            if (cra.isConnectionIdSet()) {
                json.put("connection_id", cra.getConnectionId());
            }
            List<CampaignRegistrationField> craFields = cra.getFields();
            JSONObject jsonFields = new JSONObject();
            if ((craFields != null) && !craFields.isEmpty()) {
                for (CampaignRegistrationField craField : craFields) {
                    jsonFields.put(craField.getName(), craField.getValue());
                }
            }
            // The fields object is added even when the list is null or empty, giving an empty
            // object; a repeated field name keeps the last value put.
            json.put("fields", jsonFields);

            return wrapRoot(json, "campaign_registration", withRootNode);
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
