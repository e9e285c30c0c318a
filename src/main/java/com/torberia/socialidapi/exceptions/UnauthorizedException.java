package com.torberia.socialidapi.exceptions;

/**
 * <p>Signals that the web API client received a 401 response code from the server. This typically
 * means that the application credentials specified to the api client reader were invalid.</p>
 * <br>
 * <p>This is caused by failing to authenticate against the webapi with the credentials specified.</p>
 */
public class UnauthorizedException extends ClientErrorException {
    private static final long serialVersionUID = 1L;

    /**
     * Thrown by handleErrors only for exactly 401; the message is null, so details come from the
     * response body.
     */
    public UnauthorizedException() {
        super();
    }

    public UnauthorizedException(String message) {
        super(message);
    }
}
