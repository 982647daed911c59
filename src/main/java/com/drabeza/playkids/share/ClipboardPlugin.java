/*
 * Copies text to the clipboard through an async task, but only on devices where Utils.hasHoneycomb
 * reports true.
 */
package com.drabeza.playkids.share;

import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.asynctasks.CopyToClipboardAsyncTask;
import com.drabeza.playkids.utils.Utils;

public class ClipboardPlugin {

    public UnityPlayerActivity activity;

    private static ClipboardPlugin instance;

    public static ClipboardPlugin instance() {
        if (instance == null) {
            instance = new ClipboardPlugin();
        }

        return instance;
    }

    /**
     * Returns the same flag that gated the copy, so false tells the caller that no copy was
     * attempted.
     */
    public boolean createMessage(String msg) {
        boolean hasHoneycomb = Utils.hasHoneycomb();
        if (hasHoneycomb) {
            new CopyToClipboardAsyncTask().execute(new String[]{msg});

        }
        return hasHoneycomb;
    }

}
