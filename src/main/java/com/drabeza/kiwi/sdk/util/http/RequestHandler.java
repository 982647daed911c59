package com.drabeza.kiwi.sdk.util.http;

/**
 * Turns the reply to a request into a result: onSuccess for a 2xx status, onError for any other,
 * and getDefaultReturnValue when the server could not be reached.
 */
public interface RequestHandler<T> {

    T onSuccess(Response response) throws Exception;

    T onError(Response response);

    T getDefaultReturnValue();
}
