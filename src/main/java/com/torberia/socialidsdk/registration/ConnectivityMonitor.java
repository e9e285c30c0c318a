/*
 * Broadcast receiver that is switched on and off at runtime through its component state. It waits
 * for connectivity and then hands registration over to RegistrationService. RegistrationManager
 * enables it when it finds no network. When it receives a broadcast and the connectivity check
 * passes, it disables itself and starts the service under a wake lock.
 */
package com.torberia.socialidsdk.registration;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.torberia.socialidsdk.util.NetworkConnectivityVerifier;

public class ConnectivityMonitor extends WakefulBroadcastReceiver {
  
  /**
   * DONT_KILL_APP changes the component state without stopping the running app process.
   */
  public static void enable(Context context) {
    PackageManager pm = context.getPackageManager();
    ComponentName component = new ComponentName(context, ConnectivityMonitor.class);
    pm.setComponentEnabledSetting(component,
                                  PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                  PackageManager.DONT_KILL_APP);
  }

  public static void disable(Context context) {
    PackageManager pm = context.getPackageManager();
    ComponentName component = new ComponentName(context, ConnectivityMonitor.class);
    pm.setComponentEnabledSetting(component,
                                  PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                  PackageManager.DONT_KILL_APP);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    NetworkConnectivityVerifier connVerifier = new NetworkConnectivityVerifier(context);
    
    if (connVerifier.verify()) {
      // Disabling before starting the service stops later broadcasts from launching duplicate
      // registration attempts.
      disable(context);
      ComponentName comp = 
          new ComponentName(context, RegistrationService.class);
          // Start the service, keeping the device awake while it is launching.
      startWakefulService(context, intent.setComponent(comp));
    }
  }
}
