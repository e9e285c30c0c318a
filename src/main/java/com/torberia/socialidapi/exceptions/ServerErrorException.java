package com.torberia.socialidapi.exceptions;

/**
 * <p>Signals that the web API client received a 5xx status code response from the server. An exception
 * of this class is only thrown if a subclass does not exist that more precisely matches the specific
 * response code received. For example, if the web API client received a 503 response from the server,
 * a {@link ServiceUnavailableException} will be thrown since that exception subclasses {@link
 * ServerErrorException}</p>
 * <br>
 * <p>This is caused by sending a valid request, however something went wrong on the server.</p>
 */
public class ServerErrorException extends SocialIdApiException {
    private static final long serialVersionUID = 1L;

    /**
     * handleErrors throws this class itself for any code of 500 or above other than 500 and 503,
     * including codes past 599.
     */
    public ServerErrorException() {
        super();
    }

    public ServerErrorException(String message) {
        super(message);
    }
}
