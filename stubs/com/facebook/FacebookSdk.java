// Stands in for the Facebook Android SDK's FacebookSdk: the stand-ins need no initialization.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {}

    public static void sdkInitialize(Context context) {
    }
}
