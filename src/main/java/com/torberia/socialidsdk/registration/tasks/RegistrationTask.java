package com.torberia.socialidsdk.registration.tasks;

import com.torberia.socialidsdk.exceptions.SocialIdException;

import java.io.IOException;

// the registration task contract
// some tasks are network dependent, another not.
public abstract class RegistrationTask {

	protected Registration mRegistration;
	
	public RegistrationTask(Registration registration) {
		mRegistration = registration;
	}

	/**
	 * Runs on the Registration background thread. A throw skips the remaining tasks and leaves
	 * registration not completed.
	 */
	abstract void run() throws IOException, SocialIdException;
}
