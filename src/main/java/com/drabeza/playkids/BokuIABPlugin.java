/*
 * Bridges a Boku subscription flow from the Kiwi SDK to Unity. One shared instance holds the
 * activity and the SDK handles, and the activity must be assigned before init, which passes it to
 * the Boku purchase handle. subscribeBoku reads the app install id as the consumer id and starts
 * the subscription. A success opens a web view on the returned URL, while network loss, errors and
 * restores are sent to the Unity object "BokuManager" as messages.
 */
package com.drabeza.playkids;

import android.util.Log;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.KiwiPurchaseBoku;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.impl.KiwiPurchaseBokuImpl;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.BokuSubscriptionFlowListener;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.RegisterStatus;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.SubscribeRequest;

import java.util.concurrent.Future;

public class BokuIABPlugin {
	/** The activity */
	public UnityPlayerActivity activity;

	/**
	 * Both stay null until init runs; subscribeBoku dereferences them inside its try, so calling
	 * it earlier ends in the catch block and an OnError message.
	 */
	private KiwiPurchaseBoku mKiwiPurchaseBoku = null;
	private KiwiSDK mKiwiSDK = null;

	private static BokuIABPlugin instance;

	/** Singleton */
	public static BokuIABPlugin instance() {
		// Created on the first call; every later call returns the same object.
		if (instance == null) {
			instance = new BokuIABPlugin();
		}
		return instance;
	}

	/**
	 * Init function 
	 */
	public void init(KiwiSDK sdk) {
		mKiwiSDK = sdk;
		mKiwiPurchaseBoku = KiwiPurchaseBokuImpl.getInstance(activity, mKiwiSDK);
	}

	/**
	 * Method to subscribe in Boku
	 * @param sku
	 */
	public void subscribeBoku(final String sku) {
		try {
			Future<UserInfo> userInfo = mKiwiSDK.user().retrieveLocalInformation();
			// get() blocks the calling thread until the local user info resolves; a failure or
			// interruption here falls through to the catch below.
			String consumerId = userInfo.get().getAppInstallId();
			Log.i("BokuIABPlugin", "subscribeBoku");
			mKiwiPurchaseBoku.subscribe(activity, new SubscribeRequest().withConsumerId(consumerId).withSku(sku), new BokuSubscriptionFlowListener() {
				/* * On success, opens the web view activity.
				 * @see com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.BokuSubscriptionFlowListener#onSuccess(java.lang.String)
				 */
				@Override
				public void onSuccess(final String url) {					
					WebViewPlugin.instance().startWebViewActivity(url);
					Log.i("BokuIABPlugin", "onSuccess: " + url);
				}
				
				/* * On NetworkUnavailable sends a callback to Unity
				 * @see com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.BokuSubscriptionFlowListener#onNetworkUnavailable()
				 */
				@Override
				public void onNetworkUnavailable() {
					UnityPlayerActivity.SendMessageToUnity("BokuManager", "OnNetworkUnavailable", ""); 
					Log.i("BokuIABPlugin", "onNetworkUnavailable");			
				}

				/*
				 * On error sends a callback to Unity
				 * @see com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.BokuSubscriptionFlowListener#onError()
				 */
				@Override
				public void onError() {
					UnityPlayerActivity.SendMessageToUnity("BokuManager", "OnError", "");
					Log.i("BokuIABPlugin", "onError");	
				}

				/*
				 * On restore sends a callback to Unity accordingly to the parameters 
				 * @see com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.BokuSubscriptionFlowListener#onRestore(com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.RegisterStatus, com.drabeza.kiwi.sdk.api.model.Subscription)
				 */
				@Override
				public void onRestore(RegisterStatus status, Subscription subscription) {
					// A null subscription yields an empty SKU, so Unity can receive OnRestore with
					// "" when the status is valid.
					String sku = (subscription != null ? subscription.getSku() : ""); 
					// Every status other than INVALID counts as a restore; INVALID is reported to
					// Unity as OnError instead.
					if(status != RegisterStatus.INVALID) {
						UnityPlayerActivity.SendMessageToUnity("BokuManager", "OnRestore", sku);
					} else {
						UnityPlayerActivity.SendMessageToUnity("BokuManager", "OnError", "");
					}
					Log.i("BokuIABPlugin", "onRestore: " + status);
				}
			});
		} catch (Exception e) {
			// Any exception raised while starting the flow maps to the same OnError message the
			// listener sends.
			UnityPlayerActivity.SendMessageToUnity("BokuManager", "OnError", "");
			Log.i("BokuIABPlugin", "onError");	
		}
	}
}
