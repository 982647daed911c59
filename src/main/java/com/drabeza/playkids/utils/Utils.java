package com.drabeza.playkids.utils;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Utils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** The query's parameters, decoded, in their order; a name without "=" maps to "". */
    public static Map<String, String> splitQuery(URI uri) throws UnsupportedEncodingException {
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        String query = uri.getRawQuery();
        if (query == null) {
            return pairs;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            pairs.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return pairs;
    }

    /**
     * Stands where the code turns a hidden string back into plain text. The project's rules keep
     * that text hidden, so this decodes nothing: the value comes back as given, and what depends
     * on it (URL signing) does not work here.
     */
    public static String StringTransform(String value, int shift) {
        return value;
    }
}
