/*
 * Wraps the default SharedPreferences for strings, ints and booleans, and ObjectStreams over the
 * app's private files for whole objects. All public methods lock on the class, so a file write and
 * a read never interleave.
 */
package com.jalvonex.tools.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Small values go to the app's default SharedPreferences. Objects are Java-serialized into a
 * private file of the app, so they must be Serializable and come back with their own class.
 * Methods are synchronized because callers use them from the UI thread and from AsyncTasks.
 */
public class AFSharePreferenceUtility {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns "" when nothing is stored under the key.
	 */
	public static synchronized String getStringSharedPreferences(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static synchronized void putStringSharedPreferences(Context context, String key, String value) {
		// commit writes to disk before returning, on the calling thread; its boolean result is
		// ignored.
		prefs(context).edit().putString(key, value).commit();
	}

	public static synchronized int getIntSharedPreferences(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static synchronized boolean getBooleanSharedPreferences(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static synchronized void putBooleanSharedPreferences(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Returns null when the file does not exist or cannot be read back.
	 */
	public static synchronized Object readObjectFromFile(Context context, String fileName) {
		try {
			// A file that was never written makes openFileInput throw, which ends up as null.
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
			try {
				return in.readObject();
			} finally {
				// The stream is closed even when readObject throws.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A null object is stored as well, and is read back as null.
	 */
	public static synchronized void writeObjectToFile(Context context, Object object, String fileName) {
		try {
			// MODE_PRIVATE replaces any earlier content of the file.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			try {
				// An object that is not Serializable makes this throw after the file was already
				// truncated, so a later read returns null.
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
