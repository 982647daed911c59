/*
 * Loads a web popup asynchronously: load stores the popup and connection handler and only then
 * starts the task, so doInBackground can ask the handler for a URL; onPostExecute passes that URL
 * to launch, which loads and shows the popup and tells the plugin, or tells Unity the popup closed
 * when either is null.
 */
package com.drabeza.playkids.webPopups.asyncLoaders;

import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.WebViewPlugin;
import com.drabeza.playkids.utils.AsyncTask;
import com.drabeza.playkids.webPopups.WebPopup;

public class AsyncWebPopupLoader extends AsyncTask<Void, Void, String>
{	
	private	WebPopup			mPopup				= null;
	
	private IConnectionHandler	mConnectionHandler	= null;
	
	public void load(WebPopup popup, IConnectionHandler connectionHandler)
	{
		mPopup				= popup;
		mConnectionHandler	= connectionHandler;
		
		this.execute();
	}
	
	@Override
	protected String doInBackground(Void... params) 
	{
		return mConnectionHandler.execute();
	}

	@Override
	protected void onPostExecute(final String url) 
	{
		launch(url);
	}
	
	private void launch(String url)
	{
		if (mPopup != null && url != null)
        {
			mPopup.load(url);
			mPopup.show();
        	
        	WebViewPlugin plugin = WebViewPlugin.instance();
        	plugin.onLoadPopup(mPopup);
        }
        else
        {
        	UnityPlayerActivity.SendMessageToUnity("WebViewPlugin","OnClosePressed", "");
        }
	}
}
