/*
 * Keeps no state: initialize writes one info line with the fixed publisher id and the package
 * name. A second call only logs the line again.
 */
package br.com.jalvonex.catho.singleton;

import android.app.Application;
import android.util.Log;

/**
 * Audience measurement. No measurement SDK is bundled, so the start of the application is only
 * logged under the publisher configuration.
 */
public class ComScoreApplication {

	private static final String TAG = "ComScore";
	private static final String PUBLISHER_ID = "catho-android";

	public static void initialize(Application application) {
		Log.i(TAG, PUBLISHER_ID + " início " + application.getPackageName());
	}
}
