/*
 * Value object that holds everything one notification needs, built by fromBundle from the string
 * extras of an incoming message. Every field starts from a static default that can be changed for
 * the whole process, and any key present in the bundle then overrides it. The target activity is
 * resolved in this order: the stored default, the bundle's class name, then the app's launcher
 * activity. Instances are immutable after construction and are read by NotificationBuilder and
 * NotificationService.
 */
package com.torberia.socialidsdk.notification;

import android.content.Context;
import android.os.Bundle;

import com.torberia.socialidsdk.util.ExceptionLogger;
import com.torberia.socialidsdk.util.SharedPreferencesManager;

public class NotificationParameters {

	/**
	 * Intent extra key under which NotificationBuilder passes the message text to the opened
	 * activity.
	 */
	public static final String NOTIFICATION_MESSAGE_EXTRA 
	              = "com.torberia.socialidsdk.NOTIFICATION_MESSAGE";
	
	private final static String TAG 
	 = "com.torberia.socialidsdk.notification.NotificationParameters";
	
	/**
	 * Fixed id, so each new notification replaces the one already shown instead of adding another.
	 */
	public static final int NOTIFICATION_ID = 1;
	
	private String mMessage;
	
	private String mTitle;
	
	private String mSmallIcon;
	
	private boolean mVibrate;
	
	private long mVibrateDuration;
	
	private boolean mAutoCancel;
	
	private boolean mBigStyle;
	
	private Class<?> mActivityClass;

	/**
	 * The static defaults are shared by all callers and read only at the start of fromBundle, so
	 * changing one affects later notifications only.
	 */
	private static String sDefaultMessage = "";

	private static String sDefaultTitle = "Notification";

	private static String sDefaultSmallIcon = "ic_launcher";

	private static boolean sDefaultVibrate = true;

	private static long sDefaultVibrateDuration = 500;

	private static boolean sDefaultAutoCancel = true;

	private static boolean sDefaultBigStyle = true;

	/**
	 * Stays null until fromBundle loads a class name from SharedPreferencesManager or
	 * setDefaultActivityClass is called.
	 */
	private static Class<?> sDefaultActivityClass = null;

	private NotificationParameters(String message,
	                               String title,
	                               String smallIcon,
	                               boolean vibrate,
	                               long vibrateDuration,
	                               boolean autoCancel,
	                               boolean bigStyle,
	                               Class<?> activityClass) {
		mMessage = message;
		mTitle = title;
		mSmallIcon = smallIcon;
		mVibrate = vibrate;
		mVibrateDuration = vibrateDuration;
		mAutoCancel = autoCancel;
		mBigStyle = bigStyle;
		mActivityClass = activityClass;
	}


	/**
	 * Every bundle value is read as a String. For example, {"title":"Hi","vibrate":"yes"} gives
	 * title "Hi" and vibrate false, because parseBoolean accepts only "true", ignoring case. A
	 * vibrate_duration that is not a number throws NumberFormatException, which this method does
	 * not catch.
	 */
	public static NotificationParameters fromBundle(Bundle bundle, Context context){
		String message = NotificationParameters.getDefaultMessage();
		String title = NotificationParameters.getDefaultTitle();
		String smallIcon = NotificationParameters.getDefaultSmallIcon();
		boolean vibrate = NotificationParameters.getDefaultVibrate();
		long vibrateDuration = NotificationParameters.getDefaultVibrateDuration();
		boolean autoCancel = NotificationParameters.getDefaultAutoCancel();
		boolean bigStyle = NotificationParameters.getDefaultBigStyle();
		Class<?> activityClass = NotificationParameters.getDefaultActivityClass();

		if (bundle.getString("message") != null)
			message = bundle.getString("message");

		if (bundle.getString("title") != null)
			title = bundle.getString("title");

		if (bundle.getString("small_icon") != null)
			smallIcon = bundle.getString("small_icon");

		if (bundle.getString("vibrate") != null)
			vibrate = Boolean.parseBoolean(bundle.getString("vibrate"));

		if (bundle.getString("vibrate_duration") != null)
			vibrateDuration = Long.parseLong(bundle.getString("vibrate_duration"));

		if (bundle.getString("auto_cancel") != null)
			autoCancel = Boolean.parseBoolean(bundle.getString("auto_cancel"));

		if (bundle.getString("big_style") != null)
			bigStyle = Boolean.parseBoolean(bundle.getString("big_style"));

		// If a class name cannot be loaded, the error is logged and activityClass keeps its
		// previous value, which may still be null.
		try {
      SharedPreferencesManager SPManager = 
          new SharedPreferencesManager(context);
      // No default is stored until registration has run with an Activity.
      if(activityClass == null && SPManager.getDefaultActivityClassName().length() > 0) {
        // Caches the stored class in the static default, so later calls skip the Class.forName
        // lookup.
        NotificationParameters.setDefaultActivityClass(Class.forName(SPManager.getDefaultActivityClassName()));
        activityClass = NotificationParameters.getDefaultActivityClass();
      }
      // A class named in the bundle wins over the default for this notification only and leaves
      // the static default unchanged.
      if (bundle.getString("activity_class") != null)
			  activityClass = Class.forName(bundle.getString("activity_class"));
      // With neither, the app's launcher activity opens.
      if (activityClass == null)
        activityClass = Class.forName(context.getPackageManager()
            .getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
    }
    catch (ClassNotFoundException e) {
      new ExceptionLogger(TAG).log(e);
    }

		return new NotificationParameters(message,
		                                  title,
		                                  smallIcon,
		                                  vibrate,
		                                  vibrateDuration,
		                                  autoCancel,
		                                  bigStyle,
		                                  activityClass);
	}



	public static String getDefaultMessage() {
		return sDefaultMessage;
	}



	public static void setDefaultMessage(String defaultMessage) {
		NotificationParameters.sDefaultMessage = defaultMessage;
	}



	public static String getDefaultTitle() {
		return sDefaultTitle;
	}



	public static void setDefaultTitle(String defaultTitle) {
		NotificationParameters.sDefaultTitle = defaultTitle;
	}



	public static String getDefaultSmallIcon() {
		return sDefaultSmallIcon;
	}



	public static void setDefaultSmallIcon(String defaultSmallIcon) {
		NotificationParameters.sDefaultSmallIcon = defaultSmallIcon;
	}



	public static boolean getDefaultVibrate() {
		return sDefaultVibrate;
	}



	public static void setDefaultVibrate(boolean defaultVibrate) {
		NotificationParameters.sDefaultVibrate = defaultVibrate;
	}



	public static long getDefaultVibrateDuration() {
		return sDefaultVibrateDuration;
	}



	public static void setDefaultVibrateDuration(long defaultVibrateDuration) {
		NotificationParameters.sDefaultVibrateDuration = defaultVibrateDuration;
	}



	public static boolean getDefaultAutoCancel() {
		return sDefaultAutoCancel;
	}



	public static void setDefaultAutoCancel(boolean defaultAutoCancel) {
		NotificationParameters.sDefaultAutoCancel = defaultAutoCancel;
	}



	public static boolean getDefaultBigStyle() {
		return sDefaultBigStyle;
	}



	public static void setDefaultBigStyle(boolean defaultBigStyle) {
		NotificationParameters.sDefaultBigStyle = defaultBigStyle;
	}



	public static Class<?> getDefaultActivityClass() {
		return sDefaultActivityClass;
	}

	public static void setDefaultActivityClass(Class<?> defaultActivityClass) {
		sDefaultActivityClass = defaultActivityClass;
	}

	public String getMessage() {
		return mMessage;
	}

	

	public String getTitle() {
		return mTitle;
	}



	public String getSmallIcon() {
		return mSmallIcon;
	}



	public boolean isVibrate() {
		return mVibrate;
	}
	
	public long getVibrateDuration() {
		return mVibrateDuration;
	}

	public boolean isAutoCancel() {
		return mAutoCancel;
	}


	public boolean isBigStyle() {
		return mBigStyle;
	}


	public Class<?> getActivityClass() {
		return mActivityClass;
	}

	


}
