package com.torberia.socialidapi.exceptions;

/**
 * <p>Signals that the web API client received a 400 response code from the server. This indicates a
 * bad request made by the client that the server could not process.</p>
 * <br>
 * <p>This is caused by sending a badly formed request.</p>
 */
public class BadRequestException extends ClientErrorException {
    private static final long serialVersionUID = 1L;

    /**
     * handleErrors uses this constructor for an exact 400, so getMessage() is null; read
     * getResponseBody() instead.
     */
    public BadRequestException() {
        super();
    }

    public BadRequestException(String message) {
        super(message);
    }
}
