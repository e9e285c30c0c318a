/*
 * Holds the user profile field names requested at login, four by default. setUserFields replaces
 * the list and returns this for chaining.
 */
package com.torberia.socialidsdk.sociallogin;

import java.util.Arrays;
import java.util.List;

public class SocialLoginConfiguration {
	private List<String> mUserFields = Arrays.asList(new String[]{"display_name","picture_url","current_location","verified_email"});

	public List<String> getUserFields() {
		return mUserFields;
	}

	public SocialLoginConfiguration setUserFields(List<String> userFields) {
		mUserFields = userFields;
		return this;
	}
}
