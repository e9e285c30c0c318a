package com.torberia.socialidapi.exceptions;

/**
 * <p>Signals that the web API client received a 403 response code from the server. The server
 * understood the request but will not process it.</p>
 * <br>
 * <p>This is caused by calling an action on the webapi for which the using application does not have
 * permission for.</p>
 */
public class ForbiddenException extends ClientErrorException {
    private static final long serialVersionUID = 1L;

    /**
     * Thrown by handleErrors only for exactly 403, with no message; the code, body and headers are
     * set.
     */
    public ForbiddenException() {
        super();
    }

    public ForbiddenException(String message) {
        super(message);
    }
}
