package com.drabeza.playkids;

import android.content.Intent;

import com.drabeza.playkids.activities.WebPopupActivity;
import com.drabeza.playkids.webPopups.WebPopup;

/**
 * Web pages over the game: a page in its own activity, or the popup that the loaders show. Unity's
 * object "WebViewPlugin" hears how they end.
 */
public class WebViewPlugin {

    private static WebViewPlugin instance;

    public static WebViewPlugin instance() {
        if (instance == null) {
            instance = new WebViewPlugin();
        }
        return instance;
    }

    public UnityPlayerActivity activity;

    private WebPopup popup;

    /** activity must be set before this call. */
    public void startWebViewActivity(String url) {
        activity.startActivity(new Intent(activity, WebPopupActivity.class).putExtra(WebPopupActivity.URL, url));
    }

    /** The popup now on screen, until it is dismissed. */
    public void onLoadPopup(WebPopup webPopup) {
        popup = webPopup;
        popup.setOnDismissListener(dialog -> popup = null);
    }

    /** A popup not yet dismissed when the game went away is on screen again when it comes back. */
    public void onResume() {
        if (popup != null && !popup.isShowing()) {
            popup.show();
        }
    }
}
