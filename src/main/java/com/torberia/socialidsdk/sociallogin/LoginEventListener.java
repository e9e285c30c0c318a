/*
 * Callbacks for one login. SocialLoginTask calls onPreExecute before the request and onPostExecute
 * after it, then onError or onComplete.
 */
package com.torberia.socialidsdk.sociallogin;

import com.torberia.socialidapi.models.marketing.login.User;
import com.torberia.socialidsdk.exceptions.SocialIdException;
import com.torberia.socialidsdk.util.Provider;

public interface LoginEventListener {
	void onPreExecute();
    void onPostExecute();
    void onComplete(Provider provider, User user);
	void onCancel();
	void onError(SocialIdException exception);
	void onBack();
}
