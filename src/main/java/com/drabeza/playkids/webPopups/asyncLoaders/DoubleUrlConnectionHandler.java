package com.drabeza.playkids.webPopups.asyncLoaders;

public class DoubleUrlConnectionHandler extends RemoteConnectionHandler
{
	private String	mLocalUrl	= null;
	
	public DoubleUrlConnectionHandler(String remoteUrl, String localUrl) 
	{
		super(remoteUrl);
		
		mLocalUrl = localUrl;
	}
	
	// Falls back to the local URL when the remote one is not reachable
	public String execute()
	{
		String remoteResponse = super.execute();
		
		// A non-null remote result is the remote URL itself, since the parent returns its path on
		// HTTP 200.
		return (remoteResponse == null) ? mLocalUrl : remoteResponse;
	}
}
