/*
 * Checked exception for active-record errors, built with a message, a cause, both, or neither,
 * each passed straight to Exception.
 */
package com.jalvonex.tools.database;

public class AFActiveRecordException extends Exception {

	private static final long serialVersionUID = -1305233534054765602L;

	public AFActiveRecordException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public AFActiveRecordException(String detailMessage) {
		super(detailMessage);
	}
	
	public AFActiveRecordException(Throwable throwable) {
		super(throwable);
	}
	
	public AFActiveRecordException() {
		
	}
}
