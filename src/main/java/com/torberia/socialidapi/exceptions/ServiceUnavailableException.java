package com.torberia.socialidapi.exceptions;

/**
 * <p>Signals that the web API client received a 503 response code from the server. The server is
 * currently unable to process the request (either due to down-time or because it is overloaded).</p>
 * <br>
 * <p>This is caused by attempting to send a request to a server that is not alive and ready.</p>
 */
public class ServiceUnavailableException extends ServerErrorException {
    private static final long serialVersionUID = 1L;

    /**
     * Thrown by handleErrors only for exactly 503; the response headers are kept on the exception
     * for inspection.
     */
    public ServiceUnavailableException() {
        super();
    }

    public ServiceUnavailableException(String message) {
        super(message);
    }
}
