/*
 * IntentService started wakefully by ConnectivityMonitor once the network is back. It retries
 * registration through the singleton only when that singleton was configured in this process, then
 * always releases the wake lock.
 */
package com.torberia.socialidsdk.registration;

import android.app.IntentService;
import android.content.Intent;

import com.torberia.socialidsdk.notification.NotificationReceiver;

public class RegistrationService extends IntentService {
  
  public RegistrationService() {
    super("RegistrationService");
  }
  
  @Override
  protected void onHandleIntent(Intent intent) {
    RegistrationManager registrationManager = RegistrationManager.getInstance();
    if(registrationManager.isConfigured())
          registrationManager.execute();
    // Release the wake lock 
    NotificationReceiver.completeWakefulIntent(intent);
  }
  
}
