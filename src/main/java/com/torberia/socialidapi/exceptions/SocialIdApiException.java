package com.torberia.socialidapi.exceptions;

import java.util.List;
import java.util.Map;

/**
 * <p>Signals that an error or exception occurred in the web API client.</p>
 * <br>
 * <p>Certain http response codes are translated into exceptions in the api client if the code is
 * within the error ranges of 4xx (client errors) or 5xx (server errors). If additional insight into
 * why an exception was thrown, calling {@link SocialIdApiException#getResponseBody()}
 * returns the raw json that the server returned.</p>
 *
 * <p>All exceptions have one of the following causes:<br>
 * 1) The web api client sent a badly formed request.
 * 2) The web api server encountered an error while processing a request.</p>
 */
public class SocialIdApiException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Stays 0 unless set; exceptions built with the constructors rather than handleErrors carry no
     * code, body or headers.
     */
    private int mResponseCode;
    private String mResponseBody;
    private Map<String, List<String>> mResponseHeaders;

    public SocialIdApiException() {
        super();
    }

    public SocialIdApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Determines if the response code from the network method indicates an error and throws
     * the relevant exception if needed.
     */
    public static void handleErrors(int code, String body,
                                    Map<String, List<String>> headers) throws SocialIdApiException {
        // Stays null for codes below 400, so 1xx to 3xx, zero and negative codes return without
        // throwing.
        SocialIdApiException error = null;
        if(code >= 400 && code < 500) {
            switch(code) {
                case 400:
                    error = new BadRequestException();
                    break;
                case 401:
                    error = new UnauthorizedException();
                    break;
                case 403:
                    error = new ForbiddenException();
                    break;
                case 404:
                    error = new NotFoundException();
                    break;
                case 422:
                    error = new UnprocessableEntityException();
                    break;
                default:
                    error = new ClientErrorException();
            }
        } else if(code >= 500) {
            switch(code) {
                case 500:
                    error = new InternalServerErrorException();
                    break;
                case 503:
                    error = new ServiceUnavailableException();
                    break;
                default:
                    error = new ServerErrorException();
            }
        }

        // The response details are attached before throwing; the body and headers map are stored
        // by reference, not copied.
        if(error != null) {
            error.setResponseCode(code)
                    .setResponseBody(body)
                    .setResponseHeaders(headers);
            // The thrown type is the subclass picked above, so callers can catch it narrowly or as
            // this base class.
            throw error;
        }
    }

    /**
     * The http response code associated with the exception.
     */
    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * Setters return this for chaining, typed as the base class, so chained calls see only these
     * methods.
     */
    public SocialIdApiException setResponseCode(int code) {
        mResponseCode = code;
        return this;
    }

    /**
     * The raw json body returned from the server in the network response.
     */
    public String getResponseBody() {
        return mResponseBody;
    }

    public SocialIdApiException setResponseBody(String body) {
        mResponseBody = body;
        return this;
    }

    /**
     * The headers associated with the response from the server.
     */
    public Map<String, List<String>> getResponseHeaders() {
        return mResponseHeaders;
    }

    public SocialIdApiException setResponseHeaders(Map<String, List<String>> headers) {
        mResponseHeaders = headers;
        return this;
    }
}
