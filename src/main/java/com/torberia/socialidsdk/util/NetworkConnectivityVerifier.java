/*
 * Reports whether the device has a connected active network, using the ConnectivityManager looked
 * up once when the object is built.
 */
package com.torberia.socialidsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivityVerifier {

    ConnectivityManager mConnectivityManager;

    public NetworkConnectivityVerifier(final Context context) {

        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    public boolean verify() {
        
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so the result is false and
        // isConnected is never called.
        boolean isNetworkConnected = networkInfo != null && networkInfo.isConnected();

        return isNetworkConnected;

    }

}
