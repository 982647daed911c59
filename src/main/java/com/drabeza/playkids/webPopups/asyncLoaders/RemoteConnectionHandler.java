/*
 * Checks that the stored URL answers an HTTP request with status 200 before returning it: execute
 * opens a connection, asks isResponseOK for the status, and returns the URL on 200 or null on any
 * other status or exception.
 */
package com.drabeza.playkids.webPopups.asyncLoaders;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteConnectionHandler extends LocalConnectionHandler
{
	private HttpURLConnection	mConnection	= null;
	
	public RemoteConnectionHandler(String url) 
	{
		super(url);
	}
	
	public String execute()
	{
		String url = null;
        // Reset so the finally block never disconnects a connection left over from an earlier
        // call.
        mConnection = null;
        
        try
        {
        	URL connectionUrl = new URL(mUrlPath);
            mConnection	= (HttpURLConnection) connectionUrl.openConnection();
            
            // 3 * 1000 ms is a three-second limit on connecting only.
            mConnection.setConnectTimeout(3 * 1000);
            
            if (isResponseOK())
            {
            	url = mUrlPath;
            }
        }
        catch(Exception ex)
        {
            System.out.println("[ConnectionHandler] | Exception: "+ ex.getMessage());
        }
        finally
        {
            if (mConnection != null)
            {
                mConnection.disconnect();
            }
        }
        
        return url;
	}
	
	private boolean isResponseOK() throws IOException
	{
		boolean isResponseOk = false;
		
		if (mConnection != null)
        {
        	isResponseOk = (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK);
        }
		
		return isResponseOk;
	}
}
