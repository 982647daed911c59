// Stand-in for React Native's WritableMap.
package com.facebook.react.bridge;

/**
 * Lacks putNull, putMap and putArray, which React Native's WritableMap has.
 */
public interface WritableMap {
    void putString(String key, String value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);
}
