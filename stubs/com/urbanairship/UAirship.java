// Stand-in for Urban Airship's UAirship (old 2.x/3.x API), which no Maven repository serves.
// takeOff keeps the application for PushManager; the options carry no behaviour here.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

public class UAirship {

	private static UAirship sShared;

	private final Application mApplication;

	private UAirship(Application application) {
		mApplication = application;
	}

	public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
		if (sShared == null) {
			sShared = new UAirship(application);
		}
	}

	/**
	 * Throws IllegalStateException before takeOff.
	 */
	public static UAirship shared() {
		if (sShared == null) {
			throw new IllegalStateException("UAirship.takeOff must be called first");
		}
		return sShared;
	}

	public Context getApplicationContext() {
		return mApplication.getApplicationContext();
	}
}
