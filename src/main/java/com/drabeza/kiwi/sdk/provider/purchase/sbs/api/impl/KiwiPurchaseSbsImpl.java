/*
 * Routes each carrier-billing subscription call (restore, subscribe, pincode request, cancel) to a
 * SubscriptionImpl delegate, and each SMT call to a SmtSubscriptionImpl delegate. Both delegates
 * are fetched once, in the constructor. getInstance builds one static instance on first use. If
 * the core SDK is null or did not initialize, it stores a NullKiwiPurchaseSbsImpl instead, and
 * later calls return that same object. Arguments pass through unchanged, except in
 * cancelSubscription, which picks the delegate method from the request's cancel method.
 */
package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl;

import android.Manifest;
import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPurchaseSbs;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl.smt.SmtSubscriptionImpl;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CancelSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCancelSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCancelSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtSubscriptionOperationCallback;
import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Implementation of the KiwiPurchaseSbs public API.
 */
@Keep
public class KiwiPurchaseSbsImpl implements KiwiPurchaseSbs {

	/** Default authentication timeout */
	static final Integer DEFAULT_AUTH_TIMEOUT = Integer.valueOf(30);
	/** String used to identify the logs from this module */
	protected static final String TAG = "KIWI_SDK_PP_SBS";

	/**
	 * Singleton of this module
	 */
	private static KiwiPurchaseSbs instance;

	/**
	 * Kept from construction; the methods shown here reach the backend only through the two
	 * delegates.
	 */
	protected final Context context;
	protected final KiwiSDK kiwiSDK;

	/**
	 * Handles every non-SMT operation of this class; obtained from SubscriptionImpl.getInstance
	 * with the same context and SDK.
	 */
	private final SubscriptionImpl subscriptionInstance;
	/**
	 * Receives only the two SMT operations, which use SmtSubscriptionOperationCallback instead of
	 * the carrier-billing listeners.
	 */
	private final SmtSubscriptionImpl smtSubscriptionInstance;

	private KiwiPurchaseSbsImpl(Context context, KiwiSDK kiwiSDK) {
		this.context = context;
		this.kiwiSDK = kiwiSDK;

		// A missing RECEIVE_SMS permission only produces a warning, because construction still
		// goes on. Per the log text, the pincode then cannot be recovered automatically and must
		// be supplied through the pincode methods.
		final SystemInformation systemInformation = new SystemInformation(context);
		if (!systemInformation.checkPermission(Manifest.permission.RECEIVE_SMS)) {
			KLog.w(this, TAG, "Missing {} permission. Will not be able to recover pincode automatically",
					Manifest.permission.RECEIVE_SMS);
		}

		// Delegates are created after the permission check, so both exist before any operation can
		// be forwarded.
		this.subscriptionInstance = SubscriptionImpl.getInstance(context, kiwiSDK);
		this.smtSubscriptionInstance = SmtSubscriptionImpl.getInstance(context, kiwiSDK);
	}

	/**
	 * @param context
	 *            Application context
	 * @param kiwiSDK
	 *            An instance of the Kiwi SDK Core Api
	 * @return An instance of this SDK module. Singleton
	 */
	public static KiwiPurchaseSbs getInstance(Context context, KiwiSDK kiwiSDK) {
		// Lazy creation: the version line is logged only on the first call, and every later call
		// returns the stored object whatever arguments it receives.
		if (instance == null) {
			KLog.i(KiwiPurchaseSbsImpl.class, TAG, "KiwiPurchaseSbs initializing. Version: {0}", "0.3.17-SNAPSHOT");

			// A null SDK and an SDK whose initializedSuccessfuly() is false are handled the same
			// way.
			if (kiwiSDK != null && kiwiSDK.initializedSuccessfuly()) {
				instance = new KiwiPurchaseSbsImpl(context, kiwiSDK);
			} else {
				KLog.e(KiwiPurchaseSbsImpl.class, TAG, "Kiwi SDK was not initialized successfully."
						+ " Therefore, KiwiPurchaseSbs was cannot start successfully."
						+ " An ineffective instance of KiwiPurchaseSbs will be used");
				// The stored fallback stays in place, so a later call with a properly initialized
				// SDK still gets this ineffective instance.
				instance = new NullKiwiPurchaseSbsImpl();
			}
		}

		return instance;
	}

	@Override
	public void restoreSubscriptionWithAuthentication(RestoreSubscriptionRequest restoreRequest, Long msisdn,
			Integer timeoutInSeconds,
			AuthenticatedCarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener) {
		// The timeout is forwarded as given, with no default substituted at this level.
		subscriptionInstance.restoreSubscriptionWithAuthentication(restoreRequest, msisdn, timeoutInSeconds, listener);
	}

	@Override
	public void restoreSubscriptionWithPinCode(RestoreSubscriptionRequest restoreRequest, String pinCode,
			Integer timeoutInSeconds,
			CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> operationCallbackListener) {
		subscriptionInstance.restoreSubscriptionWithPinCode(restoreRequest, pinCode, timeoutInSeconds,
				operationCallbackListener);
	}

	@Override
	public void restoreSubscriptionWithoutAuthentication(Long msisdn, Long carrierId, String sku,
			CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> operationCallbackListener) {
		// Restores by msisdn, carrier id and sku alone, with no request object or timeout.
		subscriptionInstance.restoreSubscriptionWithoutAutentication(msisdn, carrierId, sku, operationCallbackListener);
	}

	@Override
	public void subscribeWithAuthentication(SubscribeRequest subscribeRequest, Integer timeoutInSeconds,
			AuthenticatedCarrierBillingOperationCallbackListener<SubscribeResponse> operationCallbackListener) {
		subscriptionInstance.subscribeWithAuthentication(subscribeRequest, timeoutInSeconds, operationCallbackListener);
	}

	@Override
	public void subscribeWithPincode(SubscribeRequest subscribeRequest, String pincode,
			CarrierBillingOperationCallbackListener<SubscribeResponse> operationCallbackListener) {
		subscriptionInstance.subscribeWithPincode(subscribeRequest, pincode, operationCallbackListener);
	}

	@Override
	public void requestPincode(SubscribeRequest subscribeRequest,
			CarrierBillingOperationCallbackListener<ResponseStatus> operationCallbackListener) {
		subscriptionInstance.requestPincode(subscribeRequest, operationCallbackListener);
	}

	@Override
	public void cancelSubscription(CancelSubscriptionRequest subscribeRequest,
			CarrierBillingOperationCallbackListener<SubscribeResponse> operationCallbackListener) {
		// A null request fails here with a NullPointerException before any delegate is called. A
		// null cancel method falls back to the SBS cancellation.
		if (subscribeRequest.getCancelMethod() != null) {
			switch (subscribeRequest.getCancelMethod()) {
			// Only CANCEL_BY_CARRIER changes the route. For example, CANCEL_BY_CARRIER goes to
			// cancelSubscriptionByCarrier, while CANCEL_BY_SBS or any other value goes to
			// cancelSubscription.
			case CANCEL_BY_SBS:
				subscriptionInstance.cancelSubscription(subscribeRequest, operationCallbackListener);
				break;
			case CANCEL_BY_CARRIER:
				subscriptionInstance.cancelSubscriptionByCarrier(subscribeRequest, operationCallbackListener);
				break;
			// Covers any enum value other than the two named cases, keeping SBS cancellation as
			// the default.
			default:
				subscriptionInstance.cancelSubscription(subscribeRequest, operationCallbackListener);
				break;
			}
		} else {
			subscriptionInstance.cancelSubscription(subscribeRequest, operationCallbackListener);
		}
	}

	@Override
	public void cancelSubscriptionBySmt(SmtCancelSubscriptionRequest cancelSubscriptionRequest,
			SmtSubscriptionOperationCallback<SmtCancelSubscriptionResponse> operationCallback) {
		// SMT cancellation bypasses the cancel-method switch and goes straight to the SMT
		// delegate.
		smtSubscriptionInstance.cancelSubscriptionBySmt(cancelSubscriptionRequest, operationCallback);
	}

	@Override
	public void createSubscriptionBySmt(SmtCreateSubscriptionRequest request,
			SmtSubscriptionOperationCallback<SmtCreateSubscriptionResponse> operationCallback) {
		// Creation through SMT is forwarded the same way, and the result arrives only through
		// operationCallback.
		smtSubscriptionInstance.createSubscriptionBySmt(request, operationCallback);
	}

}
