package com.drabeza.kiwi.sdk.util.http;

/**
 * Handles the reply to a request: handleSuccess for a 2xx status, handleError for any other.
 */
public interface RequestHandlerWithoutResult {

    void handleSuccess(Response response);

    void handleError(Response response);
}
