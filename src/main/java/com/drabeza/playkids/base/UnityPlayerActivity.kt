/*
 * Hosts the Unity player as the whole screen and forwards each lifecycle, focus, memory,
 * configuration and input event to it. It builds the Kiwi SDK in onCreate, hands it to the region
 * resolver, and opens and closes an analytics session in onStart and onStop. The native video
 * player plugin is started and stopped alongside Unity, sees every key event before Unity does,
 * and is released on destroy. Permission results go to the permissions plugin.
 */
package com.drabeza.playkids.base

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Window
import com.drabeza.kiwi.sdk.api.KiwiSDK
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder
import com.drabeza.playkids.plugins.NativeVideoPlayerPlugin
import com.drabeza.playkids.plugins.RegionResolverPlugin
import com.drabeza.playkids.plugins.permission.PermissionsPlugin
import com.unity3d.player.UnityPlayer

class UnityPlayerActivity : Activity() {
    private lateinit var kiwiSdk: KiwiSDK
    private lateinit var mUnityPlayer: UnityPlayer

    companion object {
        const val TAG = "UnityPlayerActivity"

        /**
         * Null arguments become empty strings, so the Unity call never receives null.
         */
        fun sendMessageToUnity(gameObject: String?, methodName: String?, message: String?) {
            UnityPlayer.UnitySendMessage(
                    gameObject.orEmpty(), methodName.orEmpty(), message.orEmpty())
        }
    }

    // Setup activity layout
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before any content is set, since the window feature cannot be requested once a
        // content view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        mUnityPlayer = UnityPlayer(this)
        setContentView(mUnityPlayer)
        mUnityPlayer.requestFocus()

        // Built here, before onStart, because both lateinit fields are used from onStart onward.
        kiwiSdk = KiwiSDKBuilder
                .create()
                .withContext(this)
                .build()

        RegionResolverPlugin.init(kiwiSdk)
    }

    override fun onNewIntent(intent: Intent) {
        // Replaces the stored intent so that later getIntent calls return the newest one and not
        // the launch intent.
        setIntent(intent)
    }

    // Quit Unity
    override fun onDestroy() {
        // Unity is shut down before the activity's own teardown, and the video plugin is released
        // last.
        mUnityPlayer.quit()
        super.onDestroy()

        NativeVideoPlayerPlugin.release()
    }

    override fun onPause() {
        super.onPause()
    }

    // Resume Unity
    override fun onResume() {
        super.onResume()
        mUnityPlayer.resume()
    }

    // Start Unity, the video player and the analytics session
    override fun onStart() {
        super.onStart()
        mUnityPlayer.start()

        NativeVideoPlayerPlugin.start()

        kiwiSdk.analytics().startSession(this)
    }

    // Notify Unity of the focus change.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        mUnityPlayer.windowFocusChanged(hasFocus)
    }

    // Stop Unity, the video player and the analytics session
    override fun onStop() {
        super.onStop()
        mUnityPlayer.stop()

        NativeVideoPlayerPlugin.stop()

        kiwiSdk.analytics().stopSession(this)
    }

    // Low Memory Unity
    override fun onLowMemory() {
        super.onLowMemory()
        mUnityPlayer.lowMemory()
    }

    // Trim Memory Unity
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only the critical running level is passed on to Unity, reported as low memory; every
        // other trim level is ignored here.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory()
        }
    }

    // This ensures the layout will be correct.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mUnityPlayer.configurationChanged(newConfig)
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every key event goes to the video plugin first; its result is ignored, so Unity still
        // gets the event. ACTION_MULTIPLE events go straight to Unity, and the rest take the
        // normal dispatch path, which ends in the onKeyUp and onKeyDown overrides below.
        NativeVideoPlayerPlugin.dispatchMediaKeyEvent(event)
        return if (event.action == KeyEvent.ACTION_MULTIPLE) mUnityPlayer.injectEvent(event)
        else super.dispatchKeyEvent(event)
    }

    /**
     * Key, touch and generic motion events are all injected into Unity, and Unity's result tells
     * whether they were consumed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean = mUnityPlayer.injectEvent(event)

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = mUnityPlayer.injectEvent(event)

    override fun onTouchEvent(event: MotionEvent): Boolean = mUnityPlayer.injectEvent(event)

    override fun onGenericMotionEvent(event: MotionEvent): Boolean = mUnityPlayer.injectEvent(event)

    /**
     * Handled entirely by the permissions plugin, which must match request codes itself.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
            PermissionsPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults)

    /**
     * Returning false stops the system search UI from opening.
     */
    override fun onSearchRequested(): Boolean = false
}
