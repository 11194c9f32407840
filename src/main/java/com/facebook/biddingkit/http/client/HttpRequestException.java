package com.facebook.biddingkit.http.client;

import quavalix.http.HttpResponse;

/**
 * A failed request: the cause and the error response, null when none was read.
 */
public class HttpRequestException extends Exception {

    private final HttpResponse httpResponse;

    /**
     * Callers must null-check getHttpResponse; the exception is kept as this exception's cause.
     */
    public HttpRequestException(Exception cause, HttpResponse httpResponse) {
        super(cause);
        this.httpResponse = httpResponse;
    }

    public HttpResponse getHttpResponse() {
        return this.httpResponse;
    }
}
