package com.drabeza.playkids.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.drabeza.playkids.UnityPlayerActivity;

/**
 * Shares a text through one app, named by its package, as the other share plugins do through
 * theirs.
 */
abstract class AppSharePlugin {

    private final String intentPackage;
    private final String label;

    public UnityPlayerActivity activity;

    AppSharePlugin(String intentPackage, String label) {
        this.intentPackage = intentPackage;
        this.label = label;
    }

    /**
     * Returns false and starts nothing when the app is not installed. activity must be set before
     * this call.
     */
    public boolean createMessage(String msg) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage(intentPackage);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        try {
            activity.startActivity(shareIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.d(getClass().getSimpleName(), label + " app not found!");
            return false;
        }
    }
}
