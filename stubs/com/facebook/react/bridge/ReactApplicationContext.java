// Stand-in for React Native's ReactApplicationContext: the app's context plus the JavaScript
// modules that native code calls. The only one asked for is the device event emitter, which prints
// each event and keeps it in emittedEvents for whoever plays JavaScript's part.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactApplicationContext extends ContextWrapper {
    public final List<String> emittedEvents = new ArrayList<>();

    public ReactApplicationContext(Context base) {
        super(base);
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> moduleInterface) {
        if (moduleInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JavaScript module " + moduleInterface.getName());
        }
        return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (eventName, data) -> {
            String event = eventName + " " + data;
            System.out.println("event: " + event);
            emittedEvents.add(event);
        };
    }
}
