/*
 * Forwards the outcome of a Google Play subscription restore to the "KiwiManager" receiver through
 * UnityPlayerActivity.SendMessageToUnity, with one receiver method per callback. Success and
 * invalid results send the subscription's sku and external transaction id; the error callback also
 * records an exception.
 */
package com.drabeza.playkids.subscriptionListeners;

import com.crashlytics.android.Crashlytics;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlayRestoreSubscriptionCallback;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.SubscriptionResult;
import com.drabeza.playkids.UnityPlayerActivity;

public class GooglePlayRestoreListner implements GooglePlayRestoreSubscriptionCallback {
	
	@Override
	public void onSuccess(SubscriptionResult result) {
		final Subscription subscription = result.getSubscription();
		// The payload is sku and transaction id joined by an underscore, e.g. sku "monthly" and id
		// "t1" give "monthly_t1".
		UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RestoreOnRestoredSubscription", subscription.getSku() +"_"+subscription.getExternalTransactionId());

	}

	@Override
	public void onInvalid(SubscriptionResult result) {
		final Subscription subscription = result.getSubscription();
		UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RestoreOnInvalidSubscription", subscription.getSku() +"_"+subscription.getExternalTransactionId());

	}

	@Override
	public void onProcessing() {
		UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RegisterOnProcessingSubscription", "Restore is processing... Kiwi is not responding");

	}

	@Override
	public void onErrorProcessing() {
		// The receiver gets an empty payload here, so it cannot rely on sku data.
		UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RestoreOnProcessingSubscription", "");

		// The exception is never thrown; it only carries a message and stack trace into the crash
		// log.
		Exception restoreError =  new Exception("[KiwiPlugin] restore error.");
		Crashlytics.getInstance().core.logException(restoreError);		
	}
}
