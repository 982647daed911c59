/*
 * Exposes a React Native bridge method that lets JavaScript clear all web storage data held by the
 * shared WebStorage instance that the app's WebViews use.
 */
package com.drabeza.playkids.storage

import android.webkit.WebStorage

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class StorageModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun clearWebStorage() {
        WebStorage.getInstance().deleteAllData()
    }

    override fun getName(): String {
        return NAME
    }

    companion object {
        const val TAG = "StorageModule"
        /**
         * JavaScript finds this module under this name, which getName returns.
         */
        const val NAME = "StorageModule"
    }
}
