/*
 * Maps a response JSON object to a Device, copying only its "id" string through the inherited
 * optString helper.
 */
package com.torberia.socialidapi.builders.marketing.push_notifications;

import com.torberia.socialidapi.builders.BaseModelBuilder;
import com.torberia.socialidapi.models.marketing.push_notifications.Device;

import org.json.JSONObject;

public class DeviceBuilder extends BaseModelBuilder<Device> {
    @Override
    public Device buildModel(JSONObject json) {
        return new Device()
                .setId(optString(json, "id"));
    }
}
