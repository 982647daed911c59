package com.drabeza.playkids.utils

import android.util.Log

/**
 * The app's log, under the tag "PlayKids" unless one is given; the source object's class names
 * the message.
 */
object LogUtils {
    private const val TAG = "PlayKids"

    @JvmStatic
    fun DebugLog(message: String?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun DebugLog(tag: String?, message: String?) {
        Log.d(tag ?: TAG, message.toString())
    }

    @JvmStatic
    fun d(source: Any?, message: String?) {
        Log.d(TAG, prefix(source) + message)
    }

    @JvmStatic
    fun i(source: Any?, message: String?) {
        Log.i(TAG, prefix(source) + message)
    }

    @JvmStatic
    fun e(source: Any?, message: String?, error: Throwable?) {
        Log.e(TAG, prefix(source) + message, error)
    }

    private fun prefix(source: Any?): String = if (source == null) "" else "[" + source.javaClass.simpleName + "] "
}
