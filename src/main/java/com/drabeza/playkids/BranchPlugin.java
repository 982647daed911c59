package com.drabeza.playkids;

import android.content.Context;
import android.util.Log;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends Branch results to the Unity object "BranchManager". The branch field is static and only
 * init assigns it, so every member except createReferralLink and the static lifecycle hooks needs
 * init to have run first.
 */
public class BranchPlugin {
	/** The activity */
	public UnityPlayerActivity activity;

	private static BranchPlugin instance;
	private static Branch branch;

	/** Singleton */
	public static BranchPlugin instance() {
		if (instance == null) {
			instance = new BranchPlugin();
		}
		return instance;
	}

	/**
	 * Init function 
	 */
	public void init(Context context, UnityPlayerActivity activity) {

		this.activity = activity;

		// Branch init
		branch = Branch.getInstance(context);

		//Disable debug when builds are made in release
		if(activity.getResources().getBoolean(R.bool.branch_io_debug)) {
			branch.setDebug();
		}
		
        // Init branch session and retrieve data from the referral link, if the user has installed the app
        branch.initSession(new Branch.BranchReferralInitListener(){
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.i("BranchPlugin", "Deep link data: " + referringParams.toString());
                } else {
                    Log.i("BranchPlugin", error.getMessage());
                }
            }
        }, activity.getIntent().getData(), activity);

		
	}

	/**
	 * Method to set user identity
	 * @param uuid
	 */
	public void setIdentity(String uuid) {
		branch.setIdentity(uuid);
	}

	/**
	 * Tries to load remote Branch rewards and gives to Unity the name in case of the first session 
	 */
	public void loadRewards() {
		Log.d("BranchPlugin", "Loading rewards...");
		branch.loadRewards(new Branch.BranchReferralStateChangedListener() {

			@Override
			public void onStateChanged(boolean changed, BranchError error) {
				// The latest referring params are read whether or not the state changed or an
				// error occurred.
				JSONObject referringParams = BranchPlugin.branch.getLatestReferringParams();
				Log.d("BranchPlugin", referringParams.toString());				
				boolean sessionFirst = false;

				try {
					// If the key is missing or not a boolean, sessionFirst stays false and Unity
					// gets an empty string.
					sessionFirst = referringParams.getBoolean("+is_first_session");
				} catch (Exception e) {
					Log.e("BranchPlugin", "Can't find +is_first_session parameter!");
				}

				if (sessionFirst) {
					// This value is sent if the first session carries no name.
					String name = "name";
					try {
						name = referringParams.getString("name"); 
					} catch (Exception e) {
						Log.e("BranchPlugin", "Can't find name parameter!");
					}

					UnityPlayerActivity.SendMessageToUnity("BranchManager", "LoadRewardsCallBack", name);
				} else { //not first session
					UnityPlayerActivity.SendMessageToUnity("BranchManager", "LoadRewardsCallBack", "");
				}						
			}
		});		
	}

	/**
	 * Method to create a referral Link.
	 * @param name
	 * @param channel
	 */
	public void createReferralLink(String name, String channel){
		if (branch != null) {
			
			// Adiciona o nome a ser enviado para o Branch
			JSONObject params = new JSONObject();
			// If put fails, the link is still requested, just without a name.
			try {
				params.put("name", name);
			} catch (JSONException e) { }
			
			// Gera a url
			branch.getShortUrl(channel, "referral", null, params, 
					new Branch.BranchLinkCreateListener() {
						@Override
						public void onLinkCreate(String url, BranchError error) {
							Log.i("Branch", "Ready to share my link = " + url);
							if (url == null) {
								// An empty url tells Unity that no link was created.
								url = "";
							}
							UnityPlayerActivity.SendMessageToUnity("BranchManager", "CreateLinkCallBack", url);
						}
					});
			
		} else {
			Log.e("BranchPlugin", "You must initialize branch plugin first!");		
			// An empty url tells Unity that no link was created.
			UnityPlayerActivity.SendMessageToUnity("BranchManager", "CreateLinkCallBack", "");
		}
	}

	/**
	 * Returns Branch rewards credits that were not consumed yet 
	 * @return (int) credits 
	 */
	public int getCredits(){
		return branch.getCredits();
	}

	/**
	 * Consumes Branch rewards credits
	 * @param creditAmount
	 */
	public void consumeCredits(int creditAmount){
		branch.redeemRewards(creditAmount);
		
		// The running total is stored as a decimal string in the Kiwi setting
		// "branchCreditsConsumed". For example, a stored "3" plus 2 consumed becomes "5".
		int totalCreditsConsumed = getConsumedCredits();
		totalCreditsConsumed += creditAmount;
		KiwiPlugin.instance().setUserPrivateSetting("branchCreditsConsumed", Integer.toString(totalCreditsConsumed));
	}

	/**
	 * Get consumed credits
	 * @return int number of consumed credits
	 */
	public int getConsumedCredits(){

		// A missing, empty or unparsable setting counts as 0.
		int totalCreditsConsumed = 0;
		
		try{
			String ccs = KiwiPlugin.instance().getUserPrivateSetting("branchCreditsConsumed");
			
			if (ccs != null && !ccs.isEmpty())
				totalCreditsConsumed = Integer.parseInt(ccs);
			
		} catch(Exception e) {
			Log.e("[BranchPlugin]", e.toString());
		}
				
		return totalCreditsConsumed;
	}

	/**
	 * Initializes session on UnityPlayerActivity onStart()
	 */
	public static void onStart(Context context){
		// This uses Branch.getInstance directly, so it does not depend on init having run.
		Branch.getInstance(context).initSession();
	}

	/**
	 * Closes session on UnityPlayerActivity onStop()
	 */
	public static void onStop(Context context){
		Branch.getInstance(context).closeSession();
	}

}
