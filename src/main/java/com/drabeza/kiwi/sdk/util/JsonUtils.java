package com.drabeza.kiwi.sdk.util;

import com.drabeza.kiwi.sdk.util.log.KLog;

import com.drabeza.kiwi.sdk.util.http.JsonMappers;

import obsf.wp;

/**
 * JSON of the SDK's own models, with their field names as they are. Failures are logged and
 * answered with null.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static <T> T readValue(String json, wp<T> typeRef) {
        try {
            return JsonMappers.CAMEL_CASE.readValue(json, typeRef);
        } catch (Exception e) {
            KLog.e(JsonUtils.class, "KIWI_SDK", "Could not read JSON: {0}", e.getMessage());
            return null;
        }
    }

    public static String writeValueAsString(Object value) {
        try {
            return JsonMappers.CAMEL_CASE.writeValueAsString(value);
        } catch (Exception e) {
            KLog.e(JsonUtils.class, "KIWI_SDK", "Could not write JSON: {0}", e.getMessage());
            return null;
        }
    }
}
