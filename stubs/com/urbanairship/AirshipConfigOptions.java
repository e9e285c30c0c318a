// Stand-in for Urban Airship's AirshipConfigOptions (old 2.x/3.x API), which no Maven repository
// serves. It holds the key/value pairs of assets/airshipconfig.properties (empty when missing).
package com.urbanairship;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class AirshipConfigOptions {

	public final Properties values = new Properties();

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		AirshipConfigOptions options = new AirshipConfigOptions();
		try {
			InputStream in = context.getAssets().open("airshipconfig.properties");
			try {
				options.values.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// no config file: empty options
		}
		return options;
	}
}
