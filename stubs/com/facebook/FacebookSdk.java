// Stands in for the Facebook Android SDK's FacebookSdk: initialization only keeps the context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sContext;

    private FacebookSdk() {}

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
