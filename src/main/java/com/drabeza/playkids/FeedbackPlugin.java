/*
 * Lazily created singleton whose sendFeedback passes all five arguments unchanged to KiwiPlugin's
 * singleton; enableLogging accepts a flag and has no effect.
 */
package com.drabeza.playkids;

public class FeedbackPlugin
{
	private static FeedbackPlugin instance;
	public static String COUNTRY_CODE = "countryCode";
	
	public UnityPlayerActivity activity;

	public static FeedbackPlugin instance()
	{
		if (instance == null)
		{
			instance = new FeedbackPlugin();
		}
		return instance;
	}

	public void sendFeedback(int liked, int shareWithFriend, String email, String message, String extraData)
	{
		KiwiPlugin.instance().sendFeedback(liked, shareWithFriend, email, message, extraData);
	}

	public void enableLogging(boolean logging)
	{

	}
}
