/*
 * JavaScript bridge for sponsored popups that records whether the popup succeeded before each
 * action: closing and confirming the first offer mark failure, while submitting a form marks
 * success, notifies Unity and saves the form on a new thread.
 */
package com.drabeza.playkids.webPopups.webAppInterfaces;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import com.drabeza.playkids.KiwiPlugin;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.webPopups.SponsoredWebPopup;
import com.drabeza.playkids.webPopups.WebPopup;

public class SponsoredAppInterface extends WebAppInterface
{
	public SponsoredAppInterface(WebPopup popup)
	{
		super(popup);
	}
	
	@Override
    @JavascriptInterface
    public void closePressed()
    {
		setPopupSuccess(false);
		
    	super.closePressed();
    }
	
	@JavascriptInterface
    public void submitInfo(final String sponsor, final String name, final String email, final String phoneNumber)
    {
		setPopupSuccess(true);
		
        UnityPlayerActivity.SendMessageToUnity("WebViewPlugin", "OnSponsoredOfferSuccess", "");
        
        new Thread(new Runnable()
        {
			@Override
			public void run() 
			{
		        // JSONObject.quote wraps and escapes each value, so every field is a JSON string;
		        // a sponsor of x stores the object under key xForm.
		        String json = String.format("{\"sponsor\":%s,\"name\":%s,\"email\":%s,\"phoneNumber\":%s}", JSONObject.quote(sponsor), JSONObject.quote(name), JSONObject.quote(email), JSONObject.quote(phoneNumber));
		        String key	= sponsor + "Form";
		        
		        KiwiPlugin kiwi = KiwiPlugin.instance();
		        kiwi.setUserPrivateSetting(key, json);
			}
        }).start();
    }
	
	@JavascriptInterface
    public void onConfirmFirstPopupOffer()
    {
		// Must run before mPopup is cleared below, otherwise the flag could no longer be set.
		setPopupSuccess(false);
		
    	if (mPopup != null)
    		mPopup.dismiss();
        mPopup = null;
		
        UnityPlayerActivity.SendMessageToUnity("WebViewPlugin","OnConfirmFirstPopupOffer", "");
    }
	
	private void setPopupSuccess(boolean value)
	{
        // Requires mPopup to be a SponsoredWebPopup or null; a null reference casts fine and is
        // skipped.
        SponsoredWebPopup sponsoredPopup = (SponsoredWebPopup) mPopup;
		if (sponsoredPopup != null)
			sponsoredPopup.setSuccess(value);
	}
}
