package com.jalvonex.tools.interfaces;

/**
 * Progress callbacks keyed by an int id. The constants below are the ids this library defines, but
 * callers may use their own.
 */
public interface AFGeneralCallBackStates {
	public static final int CONNECTION = 0;
	public static final int DOWNLOADING_CONTENT = 1;
	public static final int DOWNLOAD_DONE = 2;
	public static final int DOWNLOAD_FAIL = 3;
	/**
	 * This is the only negative id, so an id below zero marks the error case among these
	 * constants.
	 */
	public static final int CONNECTION_ERROR = -1;
	
	/**
	 * Complete progress
	 * @param id - this retrieve the the id using when you declare the constant (like CONNECTION is constant id)
	 * @param msg - message delivered when the progress is complete
	 * **/
	public void endProgress(int id, String msg);
	
	/**
	 * Update in progress
	 * @param id - this retrieve the the id using when you declare the constant (like CONNECTION is constant id)
	 * @param pastProcess - past value
	 * @param lastProcess - last value. This is way you can check the size of your progress and use with some sort of method
	 * @param msg - message delivered with the update
	 * **/
	public void updateInProgess(int id, int pastProcess, int lastProcess, String msg);
	
	/**
	 * Start progress
	 * @param id - this retrieve the the id using when you declare the constant (like CONNECTION is constant id)
	 * **/
	public void startProgress(int id);
	
	/**
	 * Error in progress
	 * @param id - this retrieve the the id using when you declare the constant (like CONNECTION is constant id)
	 * @param msg - in case error inside progress
	 * **/
	public void errorProgress(int id, String msg);
}
