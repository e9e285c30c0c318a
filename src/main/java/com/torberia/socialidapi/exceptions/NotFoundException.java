package com.torberia.socialidapi.exceptions;

/**
 * <p>Signals that the web API client received a 404 response code from the server. The server
 * could not find anything matching the requested URI.</p>
 * <br>
 * <p>This is caused by sending a request to a resource that does not exist on the server.</p>
 */
public class NotFoundException extends ClientErrorException {
    private static final long serialVersionUID = 1L;

    /**
     * Thrown by handleErrors only for exactly 404, with a null message and the raw body attached.
     */
    public NotFoundException() {
        super();
    }

    public NotFoundException(String message) {
        super(message);
    }
}
