package com.drabeza.kiwi.sdk.util.webview;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabeza.kiwi.sdk.push.model.PushParameter;
import com.drabeza.kiwi.sdk.util.JsonUtils;
import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import obsf.ii;
import obsf.wp;

@Keep
public class WebViewBuilder {

    public static final String URL_PUSH_PARAMETER =  "url";

    private static final wp<Map<String, String>> PARAMETERS_TYPE_REF = new wp<Map<String, String>>() {};


    /**
     * Extracts the parameters from the given push notification as a Map of key and values
     */
    public Map<String, String> extractParametersFromIntent(Intent intent) {
        String jsonString = intent.getStringExtra(PushParameter.JSON_EXTRA.getKeyName());

        if (jsonString != null && ! jsonString.isEmpty()) {
            return JsonUtils.readValue(jsonString, PARAMETERS_TYPE_REF);
        }

        return null;
    }

    /**
     * Loads the Html on a WebView adding a javascript interface to deal with special controls like
     * Phone Number, confirmation button...
     * @param context application context
     * @param intent the intent object with the url as an intent extra
     * @param webView an instance of the WebView that has to load the html.
     * @return the WebView that has the html loaded, or null if it could not be loaded
     */
    public WebView loadLandingPageWebView(Context context, Intent intent, WebView webView, final ii listener) {
        // try to extract the data as a Map before moving on
        Map<String, String> parameters = extractParametersFromIntent(intent);

        // check the data, which should be a Map with string pairs
        if (parameters != null) {

            // we need to get the URL of the landing page
            String url = parameters.get(URL_PUSH_PARAMETER);

            // check if we found an URL and it actually is a valid string
            if (url != null && !url.isEmpty()) {

                try {
                    // decode the url, because it will probably be URLEncoded
                    String decodedUrl = URLDecoder.decode(url, "UTF-8");

                    // make the webview background transparent
                    webView.setBackgroundColor(0);

                    // set the javascript interface
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.addJavascriptInterface(new AndroidJavascriptInterface(listener), "Android");

                    // set the WebViewClient to intercept events that happen within the WebView
                    webView.setWebViewClient(new ProcessHtmlWebViewClient());

                    // finally load the URL
                    webView.loadUrl(decodedUrl);

                    // return the web view
                    return webView;

                } catch (UnsupportedEncodingException e) {
                    KLog.e(this, "KIWI_SDK","Exception occurred on WebView creation: {0}", e.getMessage());
                }
            } else {
                // if we dont have an URL, we cant proceed
                KLog.e(this, "KIWI_SDK", "Cant create a WebView without url parameter that should have come inside the data_json (key={0})", URL_PUSH_PARAMETER);
            }
        } else {
            // if we dont have a parameter map, we cant proceed
            KLog.e(this, "KIWI_SDK", "Cant create a WebView without the parameters that should have come inside the intent (key={0})", PushParameter.JSON_EXTRA.getKeyName());
        }

        return null;
    }

    /**
     * Loads the url given in the intent parameters on a WebView
     */
    public void loadWebView(Context context, Intent intent, WebView webView){
        // try to extract the data as a Map before moving on
        Map<String, String> parameters = extractParametersFromIntent(intent);

        // check the data, which should be a Map with string pairs
        if (parameters != null) {

            // we need to get the URL of the landing page
            String url = parameters.get(URL_PUSH_PARAMETER);

            // check if we found an URL and it actually is a valid string
            if (url != null && !url.isEmpty()) {

                try {
                    // decode the url, because it will probably be URLEncoded
                    String decodedUrl = URLDecoder.decode(url, "UTF-8");

                    // make the webview background transparent
                    webView.setBackgroundColor(0);

                    // enable javascript
                    webView.getSettings().setJavaScriptEnabled(true);

                    // set the WebViewClient to intercept events that happen within the WebView
                    webView.setWebViewClient(new UrlOverrideWebViewClient());

                    // finally load the URL
                    webView.loadUrl(decodedUrl);

                } catch (UnsupportedEncodingException e) {
                    KLog.e(this, "KIWI_SDK","Exception occurred on WebView creation: {0}," + e.getMessage(), e);
                }
            } else {
                // if we dont have an URL, we cant proceed
                KLog.e(this, "KIWI_SDK", "Cant create a WebView without url parameter that should have come inside the data_json (key={0})", URL_PUSH_PARAMETER);
            }
        } else {
            // if we dont have a parameter map, we cant proceed
            KLog.e(this, "KIWI_SDK", "Cant create a WebView without the parameters that should have come inside the intent (key={0})", PushParameter.JSON_EXTRA.getKeyName());
        }
    }


    /**
     * A basic WebViewClient that override all URL loading in order to keep it inside our webview
     * component on the app
     */
    private class UrlOverrideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }

    /**
     * A webviewclient to be used when processing html separately. It overrides the url loading to
     * keep the loading inside our webview component and it also listens to webview events to apply
     * some javascript manipulations/interception to some html objects.
     */
    private class ProcessHtmlWebViewClient extends UrlOverrideWebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            webView.loadUrl("javascript:window.Android.processHTML(document.getElementById('id').value, " +
                    "document.getElementById('timeoutDate').value, " +
                    "document.getElementById('phone').value, " +
                    "document.getElementById('carrierId').value, " +
                    "document.getElementById('currency').value, " +
                    "document.getElementById('price').value, " +
                    "document.getElementById('applicationId').value);");
        }
    }

    /**
     * A class to define our Javascript interaction interface on Android, inserting methods here
     * will provide a way to communicate from the loaded html back to our Android code
     */
    class AndroidJavascriptInterface {
        private final ii listener;

        public AndroidJavascriptInterface(ii listener){
            this.listener = listener;
        }

    }
}
