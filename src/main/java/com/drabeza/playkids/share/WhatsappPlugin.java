package com.drabeza.playkids.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.drabeza.playkids.UnityPlayerActivity;

/**
 * Shares a text through WhatsApp, as the other share plugins do through theirs.
 */
public class WhatsappPlugin {

    private static final String INTENT_PACKAGE = "com.whatsapp";

    private static WhatsappPlugin instance;

    public static WhatsappPlugin instance() {
        if (instance == null) {
            instance = new WhatsappPlugin();
        }
        return instance;
    }

    public UnityPlayerActivity activity;

    /**
     * Returns false and starts nothing when WhatsApp is not installed. activity must be set before
     * this call.
     */
    public boolean createMessage(String msg) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage(INTENT_PACKAGE);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        try {
            activity.startActivity(shareIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.d("WhatsappPlugin", "WhatsApp app not found!");
            return false;
        }
    }
}
