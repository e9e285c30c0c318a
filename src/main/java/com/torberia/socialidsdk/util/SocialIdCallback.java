/*
 * SocialIdAsyncTask calls exactly one of these methods per run, from onPostExecute on the main
 * thread.
 */
package com.torberia.socialidsdk.util;

import com.torberia.socialidsdk.exceptions.SocialIdException;

/**
 *
 * SocialId Callback
 *
 */

public interface SocialIdCallback<T> {

    public void onSuccess(T result);

    public void onError(SocialIdException socialIdException);

}
