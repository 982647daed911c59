package com.drabeza.playkids.webPopups;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabeza.playkids.webPopups.webAppInterfaces.WebAppInterface;

/**
 * A full-screen dialog that shows a web page; the page talks back through the app interface that
 * each kind of popup supplies, under the JavaScript name "Android".
 */
public abstract class WebPopup extends Dialog {

    protected final WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public WebPopup(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract WebAppInterface getAppInterface();

    @SuppressLint("JavascriptInterface")
    public void load(String url) {
        webView.addJavascriptInterface(getAppInterface(), "Android");
        webView.loadUrl(url);
    }
}
