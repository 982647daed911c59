/*
 * Hands React Native the app's four native modules, one new instance each, all built on the
 * application context that React passes in.
 */
package com.drabeza.playkids;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.drabeza.playkids.samsungiap.SamsungIAPModule;
import com.drabeza.playkids.storage.StorageModule;
import com.drabeza.playkids.subscriptionstateprocessor.SubscriptionStateProcessorModule;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's native modules with React Native, which finds each by its getName().
 */
public class PlayKidsReactPackage implements ReactPackage {

    /**
     * Each call makes fresh module objects, so no module instance is shared between calls.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit type argument makes this a List<NativeModule>, as the interface demands.
        // Arrays.asList gives a fixed-size list.
        return Arrays.<NativeModule>asList(
                new ApkInstallerModule(reactContext),
                new StorageModule(reactContext),
                new SamsungIAPModule(reactContext),
                new SubscriptionStateProcessorModule(reactContext));
    }
}
