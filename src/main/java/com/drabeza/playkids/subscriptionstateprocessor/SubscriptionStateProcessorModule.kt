/*
 * Receives subscription state changes from JavaScript through two React Native bridge methods,
 * each of which only writes a debug log line under TAG and keeps no state.
 */
package com.drabeza.playkids.subscriptionstateprocessor

import android.util.Log

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SubscriptionStateProcessorModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun updateSubscriptionActiveState(isActive: Boolean) {
        Log.d(TAG, "Received updateSubscriptionActiveState with isActive: $isActive")
    }

    @ReactMethod
    fun removeSubscription() {
        Log.d(TAG, "Received removeSubscription")
    }

    override fun getName(): String {
        return NAME
    }

    companion object {
        /**
         * The log tag differs from NAME, so filter logcat by SubscriptionStateModule, not by the
         * module name.
         */
        const val TAG = "SubscriptionStateModule"
        const val NAME = "SubscriptionStateProcessorModule"
    }
}
