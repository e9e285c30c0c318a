package com.torberia.socialidsdk.registration.tasks;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Makes sure a GCM registration id is stored. Registration runs this before SendToBackendTask,
 * which reads that id.
 */
public class GcmRegisterTask extends RegistrationTask {

	public GcmRegisterTask(Registration registration) {
		super(registration);
	}

	@Override
	void run() throws IOException {
		if (mustRegister()) {
			// gets a registrationId from GCM and stores it on
			// SharedPreferences
			String regId = register();
			// Only a changed id is stored. The old deviceId belonged to the previous id, so it is
			// reset. SendToBackendTask only sends when the stored deviceId is empty.
			if (!regId.equals(mRegistration.mSPManager
					.getRegistrationId())) {
				mRegistration.mSPManager
						.storeRegistrationId(regId);
				
				// resets deviceId on SharedPreferences
				mRegistration.mSPManager.resetDeviceId();
			}
		}
	}

	/**
	 * @return A unique client registration id by the GCM service
	 * @throws IOException
	 */
	private String register() throws IOException {
		GoogleCloudMessaging gcm = GoogleCloudMessaging
				.getInstance(mRegistration.mContext);

		// returns registrationId
		return gcm.register(mRegistration.mSenderId);
	}

	/**
	 * @return If the current device registration id and app version should be
	 *         updated in SharedPreferences.
	 */
	private boolean mustRegister() {
		boolean must = false;
		String regId = mRegistration.mSPManager.getRegistrationId();

		// An empty stored id means GCM was never registered. Otherwise this re-registers only
		// after an app update.
		if (regId.length() == 0) {
			must = true;
		} else {
			if (mRegistration.mSPManager.isAppUpdated()) {
				must = true;
			}
		}

		return must;
	}
}
