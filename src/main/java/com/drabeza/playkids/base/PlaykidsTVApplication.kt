/*
 * Keeps app-wide static handles: the application context, set in onCreate, and the current
 * UnityPlayerActivity, tracked through activity lifecycle callbacks registered on itself. The
 * activity reference is set when that activity is created, started or resumed and cleared to null
 * when it is destroyed, so other code can reach it without holding it. Reading context before
 * onCreate has run throws, because it is lateinit.
 */
package com.drabeza.playkids.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

class PlaykidsTVApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Null whenever no UnityPlayerActivity is alive, so callers must null-check before use.
         */
        var unityActivity : UnityPlayerActivity? = null

        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext

        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is UnityPlayerActivity) {
            unityActivity = activity
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is UnityPlayerActivity) {
            unityActivity = null
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity is UnityPlayerActivity) {
            unityActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is UnityPlayerActivity) {
            unityActivity = activity
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
