// Stand-in for Google Analytics v2's EasyTracker (com.google.analytics.tracking.android), which no
// Maven repository serves. Screen starts and stops are handed to the Tracker, which only logs them.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static EasyTracker sInstance;
	private static final Tracker sTracker = new Tracker();

	public static synchronized EasyTracker getInstance() {
		if (sInstance == null)
			sInstance = new EasyTracker();
		return sInstance;
	}

	public static Tracker getTracker() {
		return sTracker;
	}

	/**
	 * Nothing to keep: the Tracker only logs.
	 */
	public void setContext(Context context) {
	}

	public void activityStart(Activity activity) {
		sTracker.sendView(activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		sTracker.log("stop " + activity.getClass().getSimpleName());
	}
}
