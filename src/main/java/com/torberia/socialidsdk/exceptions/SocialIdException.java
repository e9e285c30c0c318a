/*
 * Checked exception for this SDK that keeps an optional cause in its own field, read back only
 * through getInnerThrowable rather than getCause.
 */
package com.torberia.socialidsdk.exceptions;

public class SocialIdException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private Throwable innerThrowable;
	
	public SocialIdException(){}

	public SocialIdException(String detailMessage) {
	    super(detailMessage);
	}

	public SocialIdException(String detailMessage, Throwable t) {
	    super(detailMessage);
	    innerThrowable = t;
	}

	public SocialIdException(Throwable t) {
		innerThrowable = t;
	}

	public Throwable getInnerThrowable() {
		return innerThrowable;
	}
}
