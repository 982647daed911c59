/*
 * Exposes openInBrowser to page JavaScript: it accepts only http or https URLs, logs an analytics
 * event, then opens the link in a browser activity through the popup's context. The event records
 * the clicked URL and, when the popup URL has a footurl= parameter, its decoded value.
 */
package com.drabeza.playkids.webPopups.webAppInterfaces;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.drabeza.playkids.analytics.AnalyticsManager;
import com.drabeza.playkids.webPopups.WebPopup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class BlogAppInterface extends WebAppInterface
{
	private String mUrl;

	public BlogAppInterface(WebPopup popup, String url) 
	{
		super(popup);
		mUrl = url;
	}

	@JavascriptInterface
    public void openInBrowser(String url) 
	{
		if (url == null) {
			return;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return;
		}
		logEvent(url);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		mPopup.getContext().startActivity(browserIntent);		
	}
	
	private void logEvent(String url) {
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("Url", url);
		
		// Takes the text after the first footurl=, e.g. page?x=1&footurl=a%2Fb gives a/b after
		// UTF-8 decoding; without the marker no BodyUrl is added.
		String[] splitedUrl = mUrl.split("footurl=");
		String formattedUrl;
		if (splitedUrl.length >= 2) {
			formattedUrl = splitedUrl[1];
			try {
				formattedUrl = URLDecoder.decode(formattedUrl, "UTF-8");
				parameters.put("BodyUrl", formattedUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.d("BodyUrl", formattedUrl);
		}
		
		AnalyticsManager.logEvent("Open In Browser", parameters, 1);
	}

}
