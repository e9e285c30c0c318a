package com.torberia.socialidapi.exceptions;

/**
 * <p>Signals that the web API client received a 500 response code from the server. The server
 * encountered an error while processing the request.</p>
 * <br>
 * <p>This is caused by attempting to make a valid request, however something went wrong with the
 * server.</p>
 */
public class InternalServerErrorException extends ServerErrorException {
    private static final long serialVersionUID = 1L;

    /**
     * Thrown by handleErrors only for exactly 500; catching ServerErrorException also catches this
     * one.
     */
    public InternalServerErrorException() {
        super();
    }

    public InternalServerErrorException(String message) {
        super(message);
    }
}
