/*
 * Base JavaScript bridge sharing mPopup with subclasses at package level; closePressed dismisses
 * the popup, drops the reference so repeated calls skip dismissal, and tells Unity.
 */
package com.drabeza.playkids.webPopups.webAppInterfaces;

import android.webkit.JavascriptInterface;

import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.webPopups.WebPopup;

public class WebAppInterface
{ 
    WebPopup mPopup	= null;
    
    public WebAppInterface(WebPopup popup)
    {
    	mPopup	= popup;
    }
    
    @JavascriptInterface
    public void closePressed()
    {
    	if (mPopup != null)
    	{
    		mPopup.dismiss();	
    	}
    	
    	mPopup = null;
    	
        UnityPlayerActivity.SendMessageToUnity("WebViewPlugin", "OnClosePressed", "");
    }
}
