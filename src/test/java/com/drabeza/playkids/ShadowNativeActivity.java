/*
 * Robolectric shadow for NativeActivity, registered through @Config(shadows = ...) on Start. Each
 * @Implementation forwards the lifecycle or callback method to Activity's own code through a
 * reflector bound to the real object, so that NativeActivity's overrides never run. The shadow
 * extends ShadowActivity, so the remaining activity shadow behaviour is kept.
 */
package com.drabeza.playkids;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.res.Configuration;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The phone host is a NativeActivity, whose lifecycle loads and drives a native library that a
 * JVM can't load; under Robolectric each lifecycle call goes to Activity's own instead.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

    /**
     * Robolectric injects the NativeActivity instance that this shadow stands for.
     */
    @RealObject
    private NativeActivity realActivity;

    /**
     * A reflector is built on each call, always bound to the same real activity.
     */
    private ActivityReflector activity() {
        return reflector(ActivityReflector.class, realActivity);
    }

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        activity().onCreate(savedInstanceState);
    }

    @Implementation
    protected void onStart() {
        activity().onStart();
    }

    @Implementation
    protected void onResume() {
        activity().onResume();
    }

    @Implementation
    protected void onPause() {
        activity().onPause();
    }

    @Implementation
    protected void onStop() {
        activity().onStop();
    }

    @Implementation
    protected void onDestroy() {
        activity().onDestroy();
    }

    @Implementation
    protected void onSaveInstanceState(Bundle outState) {
        activity().onSaveInstanceState(outState);
    }

    @Implementation
    public void onConfigurationChanged(Configuration newConfig) {
        activity().onConfigurationChanged(newConfig);
    }

    @Implementation
    public void onLowMemory() {
        activity().onLowMemory();
    }

    @Implementation
    public void onWindowFocusChanged(boolean hasFocus) {
        activity().onWindowFocusChanged(hasFocus);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);

        @Direct
        void onStart();

        @Direct
        void onResume();

        @Direct
        void onPause();

        @Direct
        void onStop();

        @Direct
        void onDestroy();

        @Direct
        void onSaveInstanceState(Bundle outState);

        @Direct
        void onConfigurationChanged(Configuration newConfig);

        @Direct
        void onLowMemory();

        @Direct
        void onWindowFocusChanged(boolean hasFocus);
    }
}
