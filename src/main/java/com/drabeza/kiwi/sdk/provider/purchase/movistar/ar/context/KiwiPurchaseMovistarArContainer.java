/*
 * Lazily builds one process-wide object that wires up the Movistar Argentina purchase
 * implementation. It derives the base endpoint from the SDK config and creates one request
 * executor per endpoint. It then registers a pin-code broadcast receiver and passes all of these,
 * plus the SDK and system information, to the implementation. Construction throws
 * IllegalStateException unless the SDK is non-null and reports successful initialization.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.context;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.drabeza.kiwi.sdk.api.KiwiConfigManagement;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.provider.purchase.core.receiver.PinCodeReceiver;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.KiwiPurchaseMovistarAr;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.RequestExecutor;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.impl.GenericRequestExecutor;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.impl.KiwiPurchaseMovistarArImpl;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.AuthResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CancelResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.AuthRequestTo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.AuthResponseTo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.CancelRequestTo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.CancelResponseTo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.CheckAuthRequestTo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.CheckAuthResponseTo;

public class KiwiPurchaseMovistarArContainer {

	private static KiwiPurchaseMovistarArContainer instance;

	/**
	 * Synchronized so concurrent first calls create a single instance. After the first success the
	 * context and kiwiSdk arguments are ignored. If the constructor throws, instance stays null
	 * and the next call tries again.
	 */
	public static synchronized KiwiPurchaseMovistarArContainer getInstance(final Context context, final KiwiSDK kiwiSdk) {
		if (instance == null) {
			instance = new KiwiPurchaseMovistarArContainer(context, kiwiSdk);
		}

		return instance;
	}

	private KiwiPurchaseMovistarAr kiwiPurchaseMovistarAr;

	/**
	 * Private, so getInstance is the only way to build one.
	 */
	private KiwiPurchaseMovistarArContainer(final Context context, final KiwiSDK kiwiSdk) {

		if (kiwiSdk != null && kiwiSdk.initializedSuccessfuly()) {
			KiwiConfigManagement config = kiwiSdk.config();

			// The config object is shared by all three executors for their URLs and is also passed
			// to the implementation.
			KiwiPurchaseMovistarArConfig configContainer = new KiwiPurchaseMovistarArConfig(getKiwiWsPurchaseEndpoint(config));

			// Each executor receives its endpoint URL, the application key, a distinct tag string,
			// the response class, and a prebuilt response carrying UNKNOWN_ERROR and "Unknown
			// error".
			RequestExecutor<AuthRequestTo, AuthResponseTo> requestExecutorAuth = new GenericRequestExecutor<AuthRequestTo, AuthResponseTo>(context, configContainer.getAuthEndpoint(),
					config.getApplicationKey(), "movistar-ar-auth", AuthResponseTo.class, new AuthResponseTo(
							AuthResponseStatus.UNKNOWN_ERROR, "Unknown error"));
			
			RequestExecutor<CheckAuthRequestTo, CheckAuthResponseTo> requestExecutorCheckAuth = new GenericRequestExecutor<CheckAuthRequestTo, CheckAuthResponseTo>(context, configContainer.getCheckAuthEndpoint(),
					config.getApplicationKey(), "movistar-ar-check-auth", CheckAuthResponseTo.class, new CheckAuthResponseTo(
									CheckAuthResponseStatus.UNKNOWN_ERROR, "Unknown error"));
			
			RequestExecutor<CancelRequestTo, CancelResponseTo> requestExecutorCancel = new GenericRequestExecutor<CancelRequestTo, CancelResponseTo>(context, configContainer.getCancelEndpoint(),
					config.getApplicationKey(), "movistar-ar-cancel", CancelResponseTo.class, new CancelResponseTo(
									CancelResponseStatus.UNKNOWN_ERROR, "Unknown error"));
			
			SystemInformation systemInformation = new SystemInformation(context);

			// The receiver listens for the local broadcast action "KIWI_PIN_CODE_RECEIVER" via
			// LocalBroadcastManager. The same receiver instance is then given to the
			// implementation.
			IntentFilter intentFilter = new IntentFilter("KIWI_PIN_CODE_RECEIVER");
			PinCodeReceiver pinCodeReceiver = new PinCodeReceiver();
			LocalBroadcastManager.getInstance(context).registerReceiver(pinCodeReceiver, intentFilter);
			
			this.kiwiPurchaseMovistarAr = new KiwiPurchaseMovistarArImpl(requestExecutorAuth, requestExecutorCheckAuth, requestExecutorCancel, kiwiSdk, systemInformation, pinCodeReceiver, configContainer);
			
		} else {
			throw new IllegalStateException("Kiwi SDK was not initialized successfully. Therefore, KiwiPurchaseMovistarArContainer cannot start successfully. ");
		}
	}

	private String getKiwiWsPurchaseEndpoint(KiwiConfigManagement config) {
		// In sandbox mode the base comes from the manifest metadata key "purchase.customEndpoint";
		// otherwise a fixed base string is used.
		return config.isSandboxEnabled() ? config.getManifestMetadata("purchase.customEndpoint")
				: "https://purchase.example";
	}

	public KiwiPurchaseMovistarAr getKiwiPurchaseMovistarAr() {
		return kiwiPurchaseMovistarAr;
	}
}
