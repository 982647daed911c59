package com.drabeza.kiwi.sdk.util.http;

/**
 * Writes a request body as JSON with the fields' own camelCase names.
 */
public class JsonCamelCaseBodyMarshaller<T> extends JsonBodyMarshaller<T> {

    @Override
    public byte[] marshall(T body) throws Exception {
        return JsonMappers.CAMEL_CASE.writeValueAsBytes(body);
    }
}
