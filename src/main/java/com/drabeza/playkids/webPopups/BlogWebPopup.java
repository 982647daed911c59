/*
 * Web popup that gives its JavaScript bridge the URL stored by SetUrl; the bridge gets whatever
 * mUrl holds when getAppInterface is called.
 */
package com.drabeza.playkids.webPopups;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drabeza.playkids.webPopups.webAppInterfaces.BlogAppInterface;
import com.drabeza.playkids.webPopups.webAppInterfaces.WebAppInterface;

public class BlogWebPopup extends WebPopup
{
	private String mUrl; 
	@SuppressLint("SetJavaScriptEnabled")
	public BlogWebPopup(Context context)
	{
		super(context);
	}
	
	public void SetUrl(String url)
	{
		mUrl = url;
	}

	@Override
	protected WebAppInterface getAppInterface() 
	{
		return new BlogAppInterface(this, mUrl);
	}
}
