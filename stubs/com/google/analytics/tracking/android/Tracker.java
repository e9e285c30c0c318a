// Stand-in for Google Analytics v2's Tracker (com.google.analytics.tracking.android), which no Maven
// repository serves. Nothing is sent anywhere: each screen view is written to the log.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = "GAStandIn";

	public void sendView(String screenName) {
		log("view " + screenName);
	}

	void log(String text) {
		Log.i(TAG, text);
	}
}
