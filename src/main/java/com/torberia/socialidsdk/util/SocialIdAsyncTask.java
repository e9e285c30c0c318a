/*
 * Runs a subclass's doInForeground off the main thread and reports the outcome to a
 * SocialIdCallback on the main thread. IOException and SocialIdApiException are wrapped in a
 * SocialIdException and passed to onError; any other result goes to onSuccess.
 */
package com.torberia.socialidsdk.util;

import android.os.AsyncTask;

import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidsdk.exceptions.SocialIdException;

import java.io.IOException;

/**
 *
 * SocialId AsyncTask
 *
 */

public abstract class SocialIdAsyncTask<T> extends AsyncTask<Void, Void, Object> {

    /* Instance variables */
    private SocialIdCallback<T> mCallback;

    /* Constructors */
    public SocialIdAsyncTask (SocialIdCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    protected Object doInBackground(Void... params) {

        Object result;

        try {
            result = doInForeground();
        } catch (IOException | SocialIdApiException e) {
            result = new SocialIdException(e);
        }

        return result;

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {

        // The outcome is chosen by a type test, so a doInForeground that returns a
        // SocialIdException as its value is also sent to onError.
        if (result instanceof SocialIdException) {
            mCallback.onError((SocialIdException) result);
        } else {
            mCallback.onSuccess((T) result);
        }

    }

    protected abstract T doInForeground() throws IOException, SocialIdApiException;

}
