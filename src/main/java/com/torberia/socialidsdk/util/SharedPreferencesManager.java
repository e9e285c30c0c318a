/*
 * Persists SDK state in a private SharedPreferences file named after the app package: the push
 * registration id with the app version it was stored under, the device id, one-time flags, a
 * default activity class name, the current user's profile fields and OAuth tokens. Each store
 * method commits synchronously and returns this so that writes can be chained, as
 * OAuthTokensManager does. Each getter returns an empty string or false when its key was never
 * written. No values are cached here, so managers built from the same app share one file.
 */
package com.torberia.socialidsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SharedPreferencesManager {

	/**
	 * The package name is put in front of this, so an app with package com.example gets the file
	 * "com.example.socialidsdk.shared_preferences".
	 */
	private static final String SHARED_PREFERENCES_NAME = ".socialidsdk.shared_preferences";

	private static final String PROPERTY_DEVICE_CHECK = "device_check";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "app_version";
	private static final String PROPERTY_DEVICE_ID = "device_id";
	private static final String PROPERTY_REGISTRATION_COMPLETED = "registration_completed";
	private static final String PROPERTY_DEFAULT_ACTIVITY_CLASS_NAME = "default_activity_class_name";
	private static final String PROPERTY_CURRENT_USER_ID = "current_user_id";
	private static final String PROPERTY_CURRENT_USER_NAME = "current_user_name";
	private static final String PROPERTY_CURRENT_USER_PICTURE_URL = "current_user_picture_url";
	private static final String PROPERTY_CURRENT_USER_LOCATION = "current_user_location";
	private static final String PROPERTY_CURRENT_USER_VERIFIED_EMAIL = "current_user_verified_email";
	private static final String PROPERTY_CURRENT_OAUTH_LOGIN_USER_TOKEN = "current_oauth_login_user_token";
	private static final String PROPERTY_CURRENT_OAUTH_LOGIN_APP_TOKEN = "current_oauth_login_app_token";
	/**
	 * The stored key is "current_user_refresh_token". Renaming it would leave tokens already saved
	 * under the old key unreadable.
	 */
	private static final String PROPERTY_CURRENT_OAUTH_REFRESH_TOKEN = "current_user_refresh_token";

	private SharedPreferences mSharedPrefs;
	private Context mContext;

	/**
	 * The Context is kept for the package lookup in getAppVersion, and the preferences are opened
	 * once here in MODE_PRIVATE.
	 */
	public SharedPreferencesManager(Context context) {

		mContext = context;
		mSharedPrefs = context.getSharedPreferences(context.getPackageName() + SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);

	}

	public String getRegistrationId() {

		return mSharedPrefs.getString(PROPERTY_REG_ID, "");

	}

	public SharedPreferencesManager storeRegistrationId(String regId) {

		int appVersion = getAppVersion();
		// The registration id and the app version go in one edit, so isAppUpdated compares against
		// the version that was installed when this id was saved.
		mSharedPrefs.edit().putString(PROPERTY_REG_ID, regId).putInt(PROPERTY_APP_VERSION, appVersion).commit();

		return this;

	}

	public String getDeviceId() {

		return mSharedPrefs.getString(PROPERTY_DEVICE_ID, "");

	}

	public SharedPreferencesManager storeDeviceId(String deviceId) {

		mSharedPrefs.edit().putString(PROPERTY_DEVICE_ID, deviceId).commit();

		return this;

	}

	/**
	 * Writes an empty string instead of removing the key, so getDeviceId cannot tell a reset id
	 * from one that was never saved.
	 */
	public void resetDeviceId() {

		storeDeviceId("");

	}

	/**
	 * Like storeRegistrationCompleted, this is a one-way flag: no method here writes false, so it
	 * stays set for as long as the preferences file keeps it.
	 */
	public SharedPreferencesManager storeDeviceChecked() {

		mSharedPrefs.edit().putBoolean(PROPERTY_DEVICE_CHECK, true).commit();

		return this;

	}

	public boolean isDeviceChecked() {

		return mSharedPrefs.getBoolean(PROPERTY_DEVICE_CHECK, false);

	}

	public SharedPreferencesManager storeRegistrationCompleted() {

		mSharedPrefs.edit().putBoolean(PROPERTY_REGISTRATION_COMPLETED, true).commit();

		return this;

	}

	public boolean isRegistrationCompleted() {

		return mSharedPrefs.getBoolean(PROPERTY_REGISTRATION_COMPLETED, false);

	}

	/**
	 * Returns "" when nothing is stored, so callers must treat the empty string as meaning no
	 * class name.
	 */
	public String getDefaultActivityClassName() {

		return mSharedPrefs.getString(PROPERTY_DEFAULT_ACTIVITY_CLASS_NAME, "");

	}

	public SharedPreferencesManager storeDefaultActivityClassName(String defaultActivityClassName) {

		mSharedPrefs.edit().putString(PROPERTY_DEFAULT_ACTIVITY_CLASS_NAME, defaultActivityClassName).commit();

		return this;

	}

	/**
	 * Integer.MIN_VALUE marks "never stored", so before any storeRegistrationId this returns true
	 * for a real versionCode. For example, stored 3 with 4 installed gives true, and stored 4 with
	 * 4 installed gives false. A downgrade also gives true, because only inequality is tested.
	 */
	public boolean isAppUpdated() {

		int registeredVersion = mSharedPrefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion();
		return registeredVersion != currentVersion;

	}

	/**
	 * Reads the versionCode of this app's own package. NameNotFoundException is rethrown as a
	 * RuntimeException, which then propagates out of storeRegistrationId and isAppUpdated.
	 */
	private int getAppVersion() {

		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}

	}

	public String getCurrentUserId() {

		return mSharedPrefs.getString(PROPERTY_CURRENT_USER_ID, "");

	}

	public SharedPreferencesManager storeCurrentUserId(String currentUserId) {

		mSharedPrefs.edit().putString(PROPERTY_CURRENT_USER_ID, currentUserId).commit();

		return this;

	}

	public String getCurrentUserName() {

		return mSharedPrefs.getString(PROPERTY_CURRENT_USER_NAME, "");

	}

	public SharedPreferencesManager storeCurrentUserName(String currentUserName) {

		mSharedPrefs.edit().putString(PROPERTY_CURRENT_USER_NAME, currentUserName).commit();

		return this;

	}

	public String getCurrentUserPictureUrl() {

		return mSharedPrefs.getString(PROPERTY_CURRENT_USER_PICTURE_URL, "");

	}

	public SharedPreferencesManager storeCurrentUserPictureUrl(String currentUserPictureUrl) {

		mSharedPrefs.edit().putString(PROPERTY_CURRENT_USER_PICTURE_URL, currentUserPictureUrl).commit();

		return this;

	}

	public String getCurrentUserLocation() {

		return mSharedPrefs.getString(PROPERTY_CURRENT_USER_LOCATION, "");

	}

	public SharedPreferencesManager storeCurrentUserLocation(String currentUserLocation) {

		mSharedPrefs.edit().putString(PROPERTY_CURRENT_USER_LOCATION, currentUserLocation).commit();

		return this;

	}

	public String getCurrentUserVerifiedEmail() {

		return mSharedPrefs.getString(PROPERTY_CURRENT_USER_VERIFIED_EMAIL, "");

	}

	public SharedPreferencesManager storeCurrentUserVerifiedEmail(String currentUserVerifiedEmail) {

		mSharedPrefs.edit().putString(PROPERTY_CURRENT_USER_VERIFIED_EMAIL, currentUserVerifiedEmail).commit();

		return this;

	}

	public String getCurrentOAuthLoginUserToken() {

		return mSharedPrefs.getString(PROPERTY_CURRENT_OAUTH_LOGIN_USER_TOKEN, "");

	}

	public SharedPreferencesManager storeCurrentOAuthLoginUserToken(String currentOAuthLoginUserToken) {

		mSharedPrefs.edit().putString(PROPERTY_CURRENT_OAUTH_LOGIN_USER_TOKEN, currentOAuthLoginUserToken).commit();

		return this;

	}

	public String getCurrentOAuthLoginAppToken() {

		return mSharedPrefs.getString(PROPERTY_CURRENT_OAUTH_LOGIN_APP_TOKEN, "");

	}

	public SharedPreferencesManager storeCurrentOAuthLoginAppToken(String currentOAuthLoginAppToken) {

		mSharedPrefs.edit().putString(PROPERTY_CURRENT_OAUTH_LOGIN_APP_TOKEN, currentOAuthLoginAppToken).commit();

		return this;

	}

	public String getCurrentOAuthRefreshToken() {

		return mSharedPrefs.getString(PROPERTY_CURRENT_OAUTH_REFRESH_TOKEN, "");

	}

	public SharedPreferencesManager storeCurrentOAuthRefreshToken(String currentOAuthRefreshToken) {

		mSharedPrefs.edit().putString(PROPERTY_CURRENT_OAUTH_REFRESH_TOKEN, currentOAuthRefreshToken).commit();

		return this;

	}

}
