/*
 * Carries the outcome from SocialLoginTask's background thread to onPostExecute. On success the
 * provider and user are set and the exception is null; on failure only the exception is set.
 */
package com.torberia.socialidsdk.sociallogin;

import com.torberia.socialidapi.models.marketing.login.User;
import com.torberia.socialidsdk.exceptions.SocialIdException;
import com.torberia.socialidsdk.util.Provider;

class SocialLoginTaskResult {
    private Provider mProvider;
    private User mLoginUser;
    private SocialIdException mException;

    public SocialLoginTaskResult(Provider provider, User loginUser, SocialIdException exception) {
        mProvider = provider;
        mLoginUser = loginUser;
        mException = exception;
    }

    public Provider getProvider() {
        return mProvider;
    }

    public User getLoginUser() {
        return mLoginUser;
    }

    public SocialIdException getException() {
        return mException;
    }

    /**
     * Failure is judged only by the exception; the user is not checked.
     */
    public boolean isError() {
        return mException != null;
    }
}
