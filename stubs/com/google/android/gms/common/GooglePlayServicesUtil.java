// Stand-in for Google Play Services' GooglePlayServicesUtil, which is not on Maven Central. It
// reports the services as available; the error helpers still work for any code passed in.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	/**
	 * This always builds a dialog whose button only closes it, and requestCode is ignored; Play
	 * services offers a fix and gives null for codes the user cannot fix.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("O Google Play Services não está disponível (código " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
