/*
 * Declares one conversion of an InputStream into a String, reporting through an
 * AFGeneralCallBackStates callback.
 */
package com.jalvonex.tools.interfaces;

import java.io.InputStream;

public interface AFHttpListener {
	String inputStreamToString(int id, InputStream is, AFGeneralCallBackStates callBackImpl);
}
