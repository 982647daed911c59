// Stand-in for React Native's WritableNativeMap: a map kept in insertion order that prints as JSON.
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override public void putString(String key, String value) { values.put(key, value); }

    @Override public void putDouble(String key, double value) { values.put(key, value); }

    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }

    @Override public void putInt(String key, int value) { values.put(key, value); }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
