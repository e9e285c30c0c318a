/*
 * Sends every caught exception to the Android error log under one shared tag, with its stack
 * trace.
 */
package br.com.jalvonex.catho.base;

import android.util.Log;

/**
 * Logs the exceptions caught by the controllers.
 */
public class ExceptionManager {

	private static final String TAG = "Catho";

	public static void setException(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
