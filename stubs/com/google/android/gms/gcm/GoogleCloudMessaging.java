// Stands in for Google Play services' GoogleCloudMessaging: register() hands out this app's
// registration id for the sender ids (the same every time), or fails as GCM does without a network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // A new object comes back on every call, where Play services hands back one shared
        // instance.
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String key = mContext.getPackageName() + ":" + TextUtils.join(",", senderIds);
        return "APA91" + UUID.nameUUIDFromBytes(key.getBytes("UTF-8")).toString().replace("-", "");
    }
}
