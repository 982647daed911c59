/*
 * Shows the URL passed in the intent extra URL inside a full-screen WebView and exposes a
 * JavaScript bridge named Android to the page. Through the bridge the page can close the popup,
 * open a link in an external browser, which is logged to analytics, and read footer text from the
 * footnote query parameter of the same URL. Back finishes the popup, and any pause also closes it
 * and tells Unity it was closed.
 */
package com.drabeza.playkids.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabeza.playkids.R;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.activities.base.BaseActivity;
import com.drabeza.playkids.analytics.AnalyticsManager;
import com.drabeza.playkids.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class WebPopupActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key holding the page URL; the bridge methods and the analytics logger reread it
	 * from the stored intent.
	 */
	public static final String URL = "URL";

	private final String USER_AGENT = "Mozilla/5.0 (X11; U; Linux i686; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";

	private WebView _webView;
	private Intent _intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_layout);

		_webView = (WebView) findViewById(R.id.webview);
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setUserAgentString(USER_AGENT);
		_webView.setBackgroundColor(Color.TRANSPARENT);
		_webView.setScrollContainer(false);
		// Returning false keeps every navigation inside this WebView instead of handing it to
		// another app.
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// inside webview
				return false;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		_intent = getIntent();
		_webView.clearCache(true);
		// The page is reloaded on every start, after the cache is cleared, so each return shows a
		// fresh copy.
		_webView.loadUrl(_intent.getStringExtra(URL));
		_webView.addJavascriptInterface(this, "Android");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturnValue = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// consume here
			bReturnValue = true;
			finish();

		}

		return bReturnValue;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		finish();
		// The popup never survives being backgrounded. Unity's WebViewPlugin object gets
		// OnClosePressed on each pause, including the pauses that follow Back or closePressed.
		UnityPlayerActivity.SendMessageToUnity("WebViewPlugin", "OnClosePressed", "");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Immersive sticky mode needs API 19. Reapplying the flags on each focus change hides the
		// bars again after the system shows them.
		if (Build.VERSION.SDK_INT >= 19) {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	@JavascriptInterface
	public void closePressed() {
		finish();
	}

	@JavascriptInterface
	public void openInBrowser(String url) {
		logOpenInBrowserEvent(url);

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Clearing the component and selector leaves the system to pick any app that can view this
		// URL.
		browserIntent.setComponent(null);
		browserIntent.setSelector(null);
		startActivity(browserIntent);
	}

	@JavascriptInterface
	public String getFooterText() {
		String footerText = "";
		String url = _intent.getStringExtra(URL);
		try {
			// For a URL whose query has footnote=Hello this returns Hello; an
			// UnsupportedEncodingException while splitting leaves the empty string.
			Map<String, String> query_pairs = Utils.splitQuery(URI.create(url));
			footerText = query_pairs.get("footnote");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return footerText;
	}

	private void logOpenInBrowserEvent(String openedUrl) {
		final HashMap<String, String> parameters = new HashMap<>();
		parameters.put("Url", openedUrl);

		final String webViewUrl = _intent.getStringExtra(URL);
		try {
			final Map<String, String> query_pairs = Utils.splitQuery(URI.create(webViewUrl));
			// BodyUrl comes from the footurl query parameter of the popup's own URL, not of the
			// link being opened.
			parameters.put("BodyUrl", query_pairs.get("footurl"));
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		AnalyticsManager.logEvent("Open In Browser", parameters, 1);
	}
}
