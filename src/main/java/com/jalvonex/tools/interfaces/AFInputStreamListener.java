/*
 * Declares the same stream-to-String contract as AFHttpListener, with an id and a progress
 * callback.
 */
package com.jalvonex.tools.interfaces;

import java.io.InputStream;

public interface AFInputStreamListener {
	String inputStreamToString(int id, InputStream is, AFGeneralCallBackStates callBackImpl);
}
