package com.drabeza.kiwi.sdk.util.http;

import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;

/**
 * Writes a request body as JSON with snake_case names.
 */
public class JsonBodyMarshaller<T> implements RequestBodyMarshaller<T> {

    @Override
    public byte[] marshall(T body) throws Exception {
        return JsonMappers.SNAKE_CASE.writeValueAsBytes(body);
    }

    @Override
    public String getContentType() {
        return "application/json; charset=utf-8";
    }
}
