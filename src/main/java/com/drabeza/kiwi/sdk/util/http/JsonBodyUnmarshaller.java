package com.drabeza.kiwi.sdk.util.http;

import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;

/**
 * Reads a JSON response body with snake_case names into the given type.
 */
public class JsonBodyUnmarshaller<T> implements ResponseBodyUnmarshaller<T> {

    private final Class<T> type;

    public JsonBodyUnmarshaller(Class<T> type) {
        this.type = type;
    }

    @Override
    public T unmarshall(byte[] body) throws Exception {
        return JsonMappers.SNAKE_CASE.readValue(body, type);
    }
}
