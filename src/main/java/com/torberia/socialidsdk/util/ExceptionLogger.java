/*
 * Writes a throwable to the Android error log under a fixed tag, choosing which stack trace to
 * show.
 */
package com.torberia.socialidsdk.util;

import android.util.Log;

import com.torberia.socialidsdk.exceptions.SocialIdException;

/**
 * Logs failures that have no caller to report to, under the tag given.
 */
public class ExceptionLogger {

    private final String mTag;

    public ExceptionLogger(String tag) {
        mTag = tag;
    }

    public void log(Throwable throwable) {
        // SocialIdException keeps its cause outside getCause(), so that cause is logged with it.
        Throwable inner = throwable instanceof SocialIdException
                ? ((SocialIdException) throwable).getInnerThrowable() : null;
        // The message is always the outer throwable's toString. The trace is the inner throwable's
        // when one is set, and otherwise the outer one's.
        Log.e(mTag, String.valueOf(throwable), inner != null ? inner : throwable);
    }
}
