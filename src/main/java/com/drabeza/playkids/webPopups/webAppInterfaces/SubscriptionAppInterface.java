/*
 * Adds a JavaScript callback that dismisses the popup, keeping its reference, and forwards the
 * pressed offer's index string to Unity unparsed.
 */
package com.drabeza.playkids.webPopups.webAppInterfaces;

import android.webkit.JavascriptInterface;

import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.webPopups.WebPopup;

public class SubscriptionAppInterface extends WebAppInterface
{
	public SubscriptionAppInterface(WebPopup popup)
	{
		super(popup);
	}
	
	@JavascriptInterface
    public void offerPressedByIndex(String indexStr)
    {
    	if (mPopup != null)
    	{
    		mPopup.dismiss();	
    	}
    	
        UnityPlayerActivity.SendMessageToUnity("WebViewPlugin", "OnOfferPressedByIndex", indexStr);
    }
}
