/*
 * Shares plain text to Facebook Messenger when its package is installed, and reports whether the
 * share was launched. Both methods use the public activity field, which callers must set first.
 */
package com.drabeza.playkids.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.drabeza.playkids.UnityPlayerActivity;

public class FacebookMessengerPlugin {

    public UnityPlayerActivity activity;

    private static FacebookMessengerPlugin instance;
    /**
     * Request code passed with the share intent; Android hands it back to the activity's
     * onActivityResult.
     */
    private static final int SHARE_TO_MESSENGER_REQUEST_CODE = 1;

    private final String INTENT_PACKAGE = "com.facebook.orca";

    public static FacebookMessengerPlugin instance() {
        if (instance == null) {
            instance = new FacebookMessengerPlugin();
        }
        return instance;
    }

    public boolean createMessage(String msg) {

        boolean hasFacebookInstalled;
        // Create the new Intent using the 'Send' action.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // Set the target package and the MIME type
        shareIntent.setPackage(INTENT_PACKAGE);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);

        // Installation is checked after the intent is built; if the package is missing, nothing is
        // launched and false is returned.
        hasFacebookInstalled = hasAppInstalled();
        if (hasFacebookInstalled) {
            activity.startActivityForResult(shareIntent, SHARE_TO_MESSENGER_REQUEST_CODE);
        } else {
            Log.d("FacebookMessenger", "Messenger app not found!.");
        }
        return hasFacebookInstalled;
    }

    /**
     * Looks up package info for the Messenger package; NameNotFoundException means it is not
     * installed, while any other exception reaches the caller.
     */
    public boolean hasAppInstalled() {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo(INTENT_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

}
