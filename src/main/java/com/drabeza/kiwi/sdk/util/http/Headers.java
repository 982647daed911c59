/*
 * Collects extra request headers in insertion order. Request reads the package-private map and
 * sets each entry on the connection.
 */
package com.drabeza.kiwi.sdk.util.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra headers of a request.
 */
public class Headers {

    public static final String APPLICATION_KEY = "X-Kiwi-Application-Key";

    final Map<String, String> values = new LinkedHashMap<>();

    public static Headers create() {
        return new Headers();
    }

    public Headers withApplicationKey(String applicationKey) {
        return with(APPLICATION_KEY, applicationKey);
    }

    public Headers with(String name, String value) {
        // A null value is skipped, so an absent key adds no header. A repeated name replaces the
        // earlier value.
        if (value != null) {
            values.put(name, value);
        }
        return this;
    }
}
