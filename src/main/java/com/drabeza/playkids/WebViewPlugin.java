package com.drabeza.playkids;

import android.content.DialogInterface;
import android.content.Intent;

import com.drabeza.playkids.activities.WebPopupActivity;
import com.drabeza.playkids.webPopups.BlogWebPopup;
import com.drabeza.playkids.webPopups.SponsoredWebPopup;
import com.drabeza.playkids.webPopups.SubscriptionWebPopup;
import com.drabeza.playkids.webPopups.WebPopup;
import com.drabeza.playkids.webPopups.asyncLoaders.AsyncWebPopupLoader;
import com.drabeza.playkids.webPopups.asyncLoaders.DoubleUrlConnectionHandler;

/**
 * Web pages over the game: a page in its own activity, or a popup (blog, sponsored offer,
 * subscription offers) that the loader shows. Unity's object "WebViewPlugin" hears how they end.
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

    /** The blog over the game: the remote page, or the local one when the remote can't be reached. */
    public void showBlogPopup(final String remoteUrl, final String localUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BlogWebPopup popup = new BlogWebPopup(activity);
                popup.SetUrl(remoteUrl);
                load(popup, remoteUrl, localUrl);
            }
        });
    }

    /** A sponsor's offer over the game, from the remote page or the local one. */
    public void showSponsoredPopup(final String remoteUrl, final String localUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load(new SponsoredWebPopup(activity), remoteUrl, localUrl);
            }
        });
    }

    /** The subscription offers over the game, from the remote page or the local one. */
    public void showSubscriptionPopup(final String remoteUrl, final String localUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load(new SubscriptionWebPopup(activity), remoteUrl, localUrl);
            }
        });
    }

    private void load(WebPopup webPopup, String remoteUrl, String localUrl) {
        new AsyncWebPopupLoader().load(webPopup, new DoubleUrlConnectionHandler(remoteUrl, localUrl));
    }

    /** The popup now on screen, until it is dismissed. */
    public void onLoadPopup(WebPopup webPopup) {
        popup = webPopup;
        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                popup = null;
            }
        });
    }

    /** A popup not yet dismissed when the game went away is on screen again when it comes back. */
    public void onResume() {
        if (popup != null && !popup.isShowing()) {
            popup.show();
        }
    }
}
