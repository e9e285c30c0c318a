package com.torberia.socialidapi.exceptions;

/**
 * <p>Signals that the web API client received a 4xx status code response from the server. An exception
 * of this class is only thrown if a subclass does not exist that more precisely matches the specific
 * response code received. For example, if the web API client received a 422 response from the server,
 * an {@link UnprocessableEntityException} will be thrown since that exception subclasses {@link
 * ClientErrorException}</p>
 * <br>
 * <p>This is caused by sending a badly formed request.</p>
 */
public class ClientErrorException extends SocialIdApiException {
    private static final long serialVersionUID = 1L;

    /**
     * handleErrors throws this class itself for 4xx codes other than 400, 401, 403, 404 and 422;
     * catching it also catches those subclasses.
     */
    public ClientErrorException() {
        super();
    }

    public ClientErrorException(String message) {
        super(message);
    }
}
