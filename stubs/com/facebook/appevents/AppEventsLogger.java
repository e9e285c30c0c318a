// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents), which no Maven
// repository serves in a form usable here. Nothing is sent to Facebook: activations and events
// are written to the log under the application id they were logged with.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

	private static final String TAG = "FBAppEventsStandIn";

	private final String mApplicationId;

	private AppEventsLogger(String applicationId) {
		mApplicationId = applicationId;
	}

	public static void activateApp(Context context, String applicationId) {
		Log.i(TAG, applicationId + " activateApp " + context.getPackageName());
	}

	public static AppEventsLogger newLogger(Context context, String applicationId) {
		return new AppEventsLogger(applicationId);
	}

	public void logEvent(String eventName) {
		logEvent(eventName, null);
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i(TAG, mApplicationId + " " + eventName + (parameters != null ? " " + parameters : ""));
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		Log.i(TAG, mApplicationId + " " + eventName + " " + valueToSum + (parameters != null ? " " + parameters : ""));
	}
}
