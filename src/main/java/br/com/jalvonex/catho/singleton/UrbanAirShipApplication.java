/*
 * Starts the push library for the given Application, routes its broadcasts to
 * UrbanAirShipIntentReceiver and switches push on. If an APID is already known, it copies it into
 * MyApplication.apid at once instead of waiting for the receiver.
 */
package br.com.jalvonex.catho.singleton;

import android.app.Application;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import br.com.jalvonex.catho.activity.MyApplication;

/**
 * Push notifications: Urban Airship take-off, with UrbanAirShipIntentReceiver getting the pushes.
 * The device id (APID) goes to MyApplication.apid, which Main registers with the server.
 */
public class UrbanAirShipApplication {

	public static void initialize(Application application) {
		// Take-off has to come first, because every PushManager call below goes through the
		// library it starts.
		UAirship.takeOff(application, AirshipConfigOptions.loadDefaultOptions(application));
		// The receiver is set before push is enabled, so broadcasts sent once push is on already
		// reach it.
		PushManager.shared().setIntentReceiver(UrbanAirShipIntentReceiver.class);
		PushManager.enablePush();
		// the receiver sets it too, when the registration finishes later
		if (PushManager.shared().getAPID() != null)
			MyApplication.apid = PushManager.shared().getAPID();
	}
}
