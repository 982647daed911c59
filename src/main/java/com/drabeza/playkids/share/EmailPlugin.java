/*
 * Opens a chooser of email apps with the subject and body already filled in.
 */
package com.drabeza.playkids.share;

import android.content.Intent;
import android.net.Uri;

import com.drabeza.playkids.UnityPlayerActivity;

public class EmailPlugin {

    private static EmailPlugin instance;

    public static EmailPlugin instance() {
        if (instance == null) {
            instance = new EmailPlugin();
        }
        return instance;
    }

    public UnityPlayerActivity activity;

    /**
     * The mailto URI with an empty address makes ACTION_SENDTO match email handlers and leaves the
     * recipient blank; activity must be set before this call.
     */
    public void createMessage(String subject, String msg) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        activity.startActivity(Intent.createChooser(intent, "Email"));
    }
}
