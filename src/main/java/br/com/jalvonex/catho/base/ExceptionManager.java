package br.com.jalvonex.catho.base;

import android.util.Log;

/**
 * Logs and keeps the last exception caught by the controllers.
 */
public class ExceptionManager {

	private static final String TAG = "Catho";

	private static Exception lastException;

	public static synchronized void setException(Exception e) {
		lastException = e;
		Log.e(TAG, String.valueOf(e), e);
	}

	public static synchronized Exception getException() {
		return lastException;
	}
}
