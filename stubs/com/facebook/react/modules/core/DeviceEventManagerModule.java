// Stand-in for React Native's DeviceEventManagerModule: holds the emitter interface through which
// native code sends events to JavaScript (see ReactApplicationContext.getJSModule).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
