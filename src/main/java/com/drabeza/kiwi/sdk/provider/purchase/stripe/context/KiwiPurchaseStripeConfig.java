package com.drabeza.kiwi.sdk.provider.purchase.stripe.context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;

/**
 * Kiwi SDK Stripe purchase provider configuration.
 */
public class KiwiPurchaseStripeConfig {

	/** Log tag. */
	public static final String LOGTAG = "KIWI_SDK_PP_STRIPE";

	/** Purchase service root DNS. */
	private static final String KIWI_WS_PURCHASE_DEFAULT_ENDPOINT = "https://purchase.sdk.example";

	private static final String STRIPE_CREATE_SUBSCRIPTION_ENDPOINT = "/api/1.0/subscription/stripe/create";

	private static final String STRIPE_CANCEL_SUBSCRIPTION_ENDPOINT = "/api/1.0/subscription/stripe/cancel";

	/** Singleton. */
	private static KiwiPurchaseStripeConfig instance;

	/** Root DNS of the purchase service. */
	private String kiwiWSPurchaseEndpoint;

	/** Private singleton instantiation. */
	private KiwiPurchaseStripeConfig(KiwiSDK kiwiSdk) {

		// Sandbox mode reads the base URL from the manifest key "purchase.customEndpoint";
		// production uses the fixed default.
		if (kiwiSdk.config().isSandboxEnabled()) {
			// On sandbox mode we use the custom endpoint from the manifest
			this.kiwiWSPurchaseEndpoint = kiwiSdk.config().getManifestMetadata("purchase.customEndpoint");
		} else {
			// Production environment uses the default endpoint
			this.kiwiWSPurchaseEndpoint = KIWI_WS_PURCHASE_DEFAULT_ENDPOINT;
		}
	}

	/** Accessor for singleton. */
	public static KiwiPurchaseStripeConfig getInstance(KiwiSDK kiwiSdk) {
		// The kiwiSdk argument is read only on the first call; later calls return the first
		// instance whatever they pass.
		if(instance == null) {
			instance = new KiwiPurchaseStripeConfig(kiwiSdk);
		}

		return instance;
	}

	/**
	 * Gets the create subscription endpoint on the form:<br/>
	 * <code>{endpoint}/api/1.0/subscription/stripe/create</code>
	 */
	public String getCreateSubscriptionEndpoint() {
		return this.kiwiWSPurchaseEndpoint + STRIPE_CREATE_SUBSCRIPTION_ENDPOINT;
	}

	/**
	 * Gets the cancel subscription endpoint on the form:<br/>
	 * <code>{endpoint}/api/1.0/subscription/stripe/cancel</code>
	 */
	public String getCancelSubscriptionEndpoint() {
		return this.kiwiWSPurchaseEndpoint + STRIPE_CANCEL_SUBSCRIPTION_ENDPOINT;
	}
}
