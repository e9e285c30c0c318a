/*
 * Turns one NotificationParameters object into an Android Notification. The notification opens the
 * parameters' activity class and passes the message to it. NotificationService calls build once
 * for each incoming message and posts the result.
 */
package com.torberia.socialidsdk.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class NotificationBuilder {
  
  private Context mContext;
  private NotificationParameters mNotificationParams;
  
  
  public NotificationBuilder(Context context, NotificationParameters notificationParams) {
    mContext = context;
    mNotificationParams = notificationParams;
  }
    
  /**
   * The small icon is looked up by drawable name in the app's own package, so a name with no
   * matching drawable resolves to resource id 0.
   */
  public Notification build() {
    NotificationCompat.Builder builder = 
        new NotificationCompat.Builder(mContext)
          .setSmallIcon(mContext.getResources().getIdentifier(mNotificationParams.getSmallIcon(),"drawable",mContext.getPackageName()))
          .setContentTitle(mNotificationParams.getTitle())
          .setContentText(mNotificationParams.getMessage())
          .setAutoCancel(mNotificationParams.isAutoCancel());
    
    // Big-text style repeats the same message so that long text can expand past the single line
    // that setContentText shows.
    if (mNotificationParams.isBigStyle()) {
    	builder.setStyle(new NotificationCompat.BigTextStyle().bigText(mNotificationParams.getMessage()));
    }  
    
    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
    // rather than from an activity.
    Intent notifyIntent = new Intent(mContext,mNotificationParams.getActivityClass())
                                      .putExtra(NotificationParameters.NOTIFICATION_MESSAGE_EXTRA,
                                                mNotificationParams.getMessage())
                                      .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras, so
    // tapping any notification delivers the latest message.
    PendingIntent notifyPendingIntent = PendingIntent.getActivity(mContext, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    
    builder.setContentIntent(notifyPendingIntent);
    return builder.build();
  }
  
}
