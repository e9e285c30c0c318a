// Stand-in for Urban Airship's AirshipConfigOptions (old 2.x/3.x API), which no Maven repository
// serves. No option is read: the stand-in UAirship needs none.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
