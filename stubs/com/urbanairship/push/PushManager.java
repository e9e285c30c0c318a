// Stand-in for Urban Airship's PushManager (old 2.x/3.x API), which no Maven repository serves.
// Nothing is registered with a server: it keeps the enabled flag and an APID (a random UUID made
// on the first enablePush) in private preferences, and on enablePush tells the intent receiver
// with ACTION_REGISTRATION_FINISHED and EXTRA_APID.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.urbanairship.UAirship;

import java.util.UUID;

public class PushManager {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
	public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
	public static final String EXTRA_APID = "com.urbanairship.push.APID";

	private static PushManager sShared;

	private final Context mContext;
	private Class<? extends BroadcastReceiver> mIntentReceiver;

	private PushManager(Context context) {
		mContext = context;
	}

	/**
	 * Needs UAirship.takeOff first.
	 */
	public static synchronized PushManager shared() {
		if (sShared == null) {
			sShared = new PushManager(UAirship.shared().getApplicationContext());
		}
		return sShared;
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
		mIntentReceiver = receiver;
	}

	public static void enablePush() {
		PushManager manager = shared();
		String apid = manager.getAPID();
		if (apid == null) {
			apid = UUID.randomUUID().toString();
		}
		manager.prefs().edit().putBoolean("enabled", true).putString("apid", apid).commit();
		if (manager.mIntentReceiver != null) {
			Intent intent = new Intent(ACTION_REGISTRATION_FINISHED).setClass(manager.mContext, manager.mIntentReceiver);
			manager.mContext.sendBroadcast(intent.putExtra(EXTRA_APID, apid));
		}
	}

	public static void disablePush() {
		shared().prefs().edit().putBoolean("enabled", false).commit();
	}

	/**
	 * Null until push has been enabled once.
	 */
	public String getAPID() {
		return prefs().getString("apid", null);
	}
}
