/*
 * Serializes PublishAttributes into the JSON payload of a push message, then passes it through
 * wrapRoot with the "data" root key.
 */
package com.torberia.socialidapi.builders.marketing.push_notifications;

import com.torberia.socialidapi.builders.BaseJsonBuilder;
import com.torberia.socialidapi.models.marketing.push_notifications.PublishAttributes;

import org.json.JSONObject;

public class PublishAttributesBuilder extends BaseJsonBuilder<PublishAttributes> {
    @Override
    public JSONObject buildJson(PublishAttributes obj, boolean withRoot) {
        try {
            // Message, sound, title, small icon and activity class are put unconditionally.
            JSONObject json = new JSONObject()
                    .put("message", obj.getMessage())
                    .put("sound", obj.getSound())
                    .put("title", obj.getTitle())
                    .put("small_icon", obj.getSmallIcon())
                    .put("activity_class", obj.getActivityClass());

            // Each optional field is written only when its set flag is true. An unset vibrate or
            // badge is therefore left out rather than sent as false or zero.
            if(obj.isBadgeSet()) json.put("badge", obj.getBadge());
            if(obj.isVibrateSet()) json.put("vibrate", obj.isVibrate());
            if(obj.isVibrateDurationSet()) json.put("vibrate_duration", obj.getVibrateDuration());
            if(obj.isAutoCancelSet()) json.put("auto_cancel", obj.isAutoCancel());
            if(obj.isBigStyleSet()) json.put("big_style", obj.isBigStyle());

            return wrapRoot(json, "data", withRoot);
        } catch(Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }
}
