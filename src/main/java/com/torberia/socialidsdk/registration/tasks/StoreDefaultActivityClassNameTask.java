/*
 * Saves the Activity's class name in shared preferences only while no name is stored yet, so the
 * first Activity-based Registration sets it. A registration built from a plain Context has no
 * Activity and saves nothing.
 */
package com.torberia.socialidsdk.registration.tasks;

import android.app.Activity;

public class StoreDefaultActivityClassNameTask extends RegistrationTask {

	public StoreDefaultActivityClassNameTask(Registration registration) {
		super(registration);
	}

	@Override
	void run() {
		if (mustStore()) {
			Activity activity = mRegistration.mActivity;
			if (activity != null) {
				String defaultActivityClassName = activity.getClass().getName();
				mRegistration.mSPManager
						.storeDefaultActivityClassName(defaultActivityClassName);
			}
		}
	}

	private boolean mustStore() {
		boolean must = false;
		String defaultActivityClassName = mRegistration.mSPManager
				.getDefaultActivityClassName();

		if (defaultActivityClassName.length() == 0) {
			must = true;
		}
		return must;
	}
}
