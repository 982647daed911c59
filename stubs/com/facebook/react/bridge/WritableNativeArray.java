// Stand-in for React Native's WritableNativeArray: a list that prints as JSON. It also serves as
// the ReadableArray that the start hands to a module.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushMap(WritableMap map) {
        values.add(map);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value instanceof WritableNativeMap ? new JSONObject(((WritableNativeMap) value).values) : value);
        }
        return array.toString();
    }
}
