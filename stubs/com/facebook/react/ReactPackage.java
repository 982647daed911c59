// Stand-in for React Native's ReactPackage (React Native is not served from Maven Central):
// what a package of native modules hands to the bridge.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
