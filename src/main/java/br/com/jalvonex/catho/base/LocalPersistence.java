/*
 * Both methods hand the context and file name straight to AFSharePreferenceUtility and add no
 * checks of their own, so reading back needs the same file name used for writing.
 */
package br.com.jalvonex.catho.base;

import android.content.Context;

import com.jalvonex.tools.util.AFSharePreferenceUtility;

/**
 * Serializes an object to a private file of the app and reads it back.
 */
public class LocalPersistence {

	/**
	 * Returns null when the file is missing or cannot be read.
	 */
	public static Object readObjectFromFile(Context context, String fileName) {
		return AFSharePreferenceUtility.readObjectFromFile(context, fileName);
	}

	public static void witeObjectToFile(Context context, Object object, String fileName) {
		AFSharePreferenceUtility.writeObjectToFile(context, object, fileName);
	}
}
