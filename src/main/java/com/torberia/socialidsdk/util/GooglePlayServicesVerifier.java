package com.torberia.socialidsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Checks whether Google Play Services is usable on this device. It returns true only on SUCCESS,
 * and on failure it may show a dialog as a side effect.
 */
public class GooglePlayServicesVerifier {

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private Context mContext;
	private Activity mActivity;
	private SharedPreferencesManager mSPManager;

	public GooglePlayServicesVerifier(Context context) {
		mContext = context;
		mSPManager = new SharedPreferencesManager(context);
	}

	/**
	 * Only this constructor sets mActivity. With a plain Context, recoverable errors cannot show
	 * the resolution dialog and fall through to the one-time message instead, which is shown only
	 * when that Context is an Activity.
	 */
	public GooglePlayServicesVerifier(Activity activity) {
		this.mContext = activity;
		this.mActivity = activity;
		this.mSPManager = new SharedPreferencesManager(activity);
	}

	public boolean verify() {
		boolean result;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
		if (ConnectionResult.SUCCESS == resultCode) {
			result = true;
		} else {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode) && mActivity != null) {
				// Only user recoverable errors can be resolved through the error dialog
				GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else if (mContext instanceof Activity && !mSPManager.isDeviceChecked()) {
				// Show a message only once
				new AlertDialog.Builder(mContext).setMessage("This device does not support Google Play Services. "
						+ "You will not be able to receive push notifications.").setPositiveButton("OK", null).create()
						.show();
				// The stored flag is only ever set to true, so the unsupported-device message is
				// not shown again while it stays set.
				mSPManager.storeDeviceChecked();
			}
			result = false;
		}
		return result;
	}
}
