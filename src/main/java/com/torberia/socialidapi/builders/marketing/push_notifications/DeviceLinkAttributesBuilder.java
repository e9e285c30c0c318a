/*
 * Serializes a DeviceLinkAttributes into JSON that holds just its device id under "device_id". The
 * result goes through wrapRoot with the "device_link" root key.
 */
package com.torberia.socialidapi.builders.marketing.push_notifications;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.push_notifications.DeviceLinkAttributes;

import org.json.JSONObject;

public class DeviceLinkAttributesBuilder extends BaseJsonBuilder<DeviceLinkAttributes> {
    @Override
    public JSONObject buildJson(DeviceLinkAttributes obj, boolean withRoot) {
        try {
            JSONObject json = new JSONObject()
                    .put("device_id", obj.getDeviceId());

            return wrapRoot(json, "device_link", withRoot);
        } catch(Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged
        // whether or not it is a checked exception.
        throw (T) e;
    }
}
