/*
 * Serializes a DeviceAttributes into a JSON object whose platform is fixed to "android" and whose
 * token comes from the object. The result goes through wrapRoot with the "device" root key and the
 * caller's withRoot flag.
 */
package com.torberia.socialidapi.builders.marketing.push_notifications;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.push_notifications.DeviceAttributes;

import org.json.JSONObject;

public class DeviceAttributesBuilder extends BaseJsonBuilder<DeviceAttributes> {
    @Override
    public JSONObject buildJson(DeviceAttributes obj, boolean withRoot) {
        try {
            JSONObject json = new JSONObject()
                    .put("platform", "android")
                    .put("token", obj.getToken());

            return wrapRoot(json, "device", withRoot);
        } catch (Throwable e) {
            // The helper never returns normally. Its RuntimeException return type only lets this
            // line be written as a throw.
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }
}
