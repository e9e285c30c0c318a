/*
 * IntentService that receives a message's extras through a wakeful start from
 * NotificationReceiver. It builds and posts a notification, vibrates if asked, and then releases
 * the wake lock taken by the receiver.
 */
package com.torberia.socialidsdk.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

public class NotificationService extends IntentService {
  
  public NotificationService() {
    super("NotificationService");
  }
  
  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras != null && !extras.isEmpty()) {
        sendNotification(extras);
    }
    // Release the wake lock in any case (no notification is shown for empty extras)
    NotificationReceiver.completeWakefulIntent(intent);
  }

  /**
   * Each call posts under NOTIFICATION_ID and so replaces the previous notification. The vibration
   * length is the parameter's duration in milliseconds, 500 by default.
   */
  protected void sendNotification(Bundle bundle) {
    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    
    NotificationParameters notificationParams = NotificationParameters.fromBundle(bundle, this);
    
    notificationManager.notify(NotificationParameters.NOTIFICATION_ID, 
        new NotificationBuilder(this,notificationParams).build());
    
    if (notificationParams.isVibrate()) {
      Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
      v.vibrate(notificationParams.getVibrateDuration());
    }
    
  }
  
}
