package com.torberia.socialidapi.exceptions;

/**
 * <p>Signals that the web API client received a 422 response code from the server. The server
 * could not process the request.</p>
 * <br>
 * <p>This is caused by sending an invalid property value in a request to the web api.</p>
 */
public class UnprocessableEntityException extends ClientErrorException {
    private static final long serialVersionUID = 1L;

    /**
     * Thrown by handleErrors only for exactly 422, without a message; getResponseBody() holds the
     * server's reply.
     */
    public UnprocessableEntityException() {
        super();
    }

    public UnprocessableEntityException(String message) {
        super(message);
    }
}
