package com.drabeza.kiwi.sdk.util.http.parser;

/**
 * Turns a request body into the bytes that are sent.
 */
public interface RequestBodyMarshaller<T> {

    byte[] marshall(T body) throws Exception;

    String getContentType();
}
