// Stand-in for Unity's UnityPlayer (the Unity engine can't be had here): a plain view that a host
// activity creates and drives through its lifecycle. It renders nothing and runs no game; it
// records its state, and UnitySendMessage, the call through which the app answers the game,
// prints each message and keeps it in sentMessages for whoever plays Unity's part.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Every message sent to the game, as "object.method(message)", oldest first. */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());
    public static Activity currentActivity;

    private final Bundle settings = new Bundle();
    private final List<String> lifecycle = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String sent = gameObject + "." + methodName + "(" + message + ")";
        System.out.println("UnitySendMessage " + sent);
        sentMessages.add(sent);
    }

    /** The player's settings, as the game's build would set them (none here). */
    public Bundle getSettings() {
        return settings;
    }

    /** What the host told the player, in order (start, resume, pause, stop, quit). */
    public List<String> getLifecycle() {
        return lifecycle;
    }

    public void start() {
        lifecycle.add("start");
    }

    public void resume() {
        lifecycle.add("resume");
    }

    public void pause() {
        lifecycle.add("pause");
    }

    public void stop() {
        lifecycle.add("stop");
    }

    public void quit() {
        lifecycle.add("quit");
    }

    public void lowMemory() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /** The game takes every input event. */
    public boolean injectEvent(InputEvent event) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return injectEvent(event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return injectEvent(event);
    }
}
