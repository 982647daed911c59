package com.drabeza.playkids.share;

import android.content.Intent;

import com.drabeza.playkids.UnityPlayerActivity;

/**
 * Shares a text through whichever app the user picks.
 */
public class SharePlugin {

    private static SharePlugin instance;

    public static SharePlugin instance() {
        if (instance == null) {
            instance = new SharePlugin();
        }
        return instance;
    }

    public UnityPlayerActivity activity;

    /**
     * activity must be set before this call.
     */
    public boolean createMessage(String msg) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        activity.startActivity(Intent.createChooser(shareIntent, null));
        return true;
    }
}
