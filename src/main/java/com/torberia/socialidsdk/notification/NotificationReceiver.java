/*
 * Forwards every broadcast it receives to NotificationService as a wakeful start, reusing the same
 * intent.
 */
package com.torberia.socialidsdk.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM push and hands it, extras unchanged, to NotificationService, keeping the device
 * awake until the service calls completeWakefulIntent.
 */
public class NotificationReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context, NotificationService.class);
        // setComponent changes the received intent itself and returns it, so the service gets the
        // original action and extras with an explicit target.
        startWakefulService(context, intent.setComponent(comp));
    }
}
