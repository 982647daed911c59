/*
 * Handler whose execute returns the URL given to its constructor, unchecked; subclasses read
 * mUrlPath.
 */
package com.drabeza.playkids.webPopups.asyncLoaders;

public class LocalConnectionHandler implements IConnectionHandler
{
	protected String	mUrlPath	= null;
	
	public LocalConnectionHandler(String url)
	{
		mUrlPath = url;
	}
	
	public String execute()
	{
		return mUrlPath;
	}
}
