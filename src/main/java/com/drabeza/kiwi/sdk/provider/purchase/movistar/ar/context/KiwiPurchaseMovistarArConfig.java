/*
 * Holds the purchase service base URL and the retry settings for the three subscription calls:
 * auth, check-auth and cancel. The endpoint getters append a fixed path to the base. The interval
 * and max-tries fields copy the static defaults at construction and can be changed by the setters
 * afterwards.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.context;

public class KiwiPurchaseMovistarArConfig {

	public static final String AUTH_ENDPOINT = "/api/1.0/subscription/movistar/ar/auth";
	public static final String CHECKAUTH_ENDPOINT = "/api/1.0/subscription/movistar/ar/checkAuth";
	public static final String CANCEL_ENDPOINT = "/api/1.0/subscription/movistar/ar/cancel";
	public static final String LOGTAG = "KIWI_SDK_PP_MOVISTAR_AR";
	
	/**
	 * These defaults are non-final statics read only in the constructor, so changing one affects
	 * configs built later, not existing ones.
	 */
	public static int DEFAULT_CHECK_AUTH_TRY_INTERVAL = 5000;
	public static int DEFAULT_CANCEL_TRY_INTERVAL = 5000;
	
	public static int DEFAULT_CHECK_AUTH_MAX_TRIES = 2;
	public static int DEFAULT_CANCEL_MAX_TRIES = 2;

	private int checkAuthTryInterval;
	private int cancelTryInterval;
	
	private int checkAuthMaxTries;
	private int cancelMaxTries;
	

	/**
	 * Base URL supplied by the caller, stored unmodified and used as the prefix of every endpoint.
	 */
	private String kiwiWsPurchaseEndpoint;
	
	public KiwiPurchaseMovistarArConfig(String kiwiWsPurchaseEndpoint) {
		this.kiwiWsPurchaseEndpoint = kiwiWsPurchaseEndpoint;
		this.checkAuthTryInterval = DEFAULT_CHECK_AUTH_TRY_INTERVAL;
		this.cancelTryInterval = DEFAULT_CANCEL_TRY_INTERVAL;
		this.checkAuthMaxTries = DEFAULT_CHECK_AUTH_MAX_TRIES;
		this.cancelMaxTries = DEFAULT_CANCEL_MAX_TRIES;
	}
	
	public String getAuthEndpoint() {
		return kiwiWsPurchaseEndpoint+AUTH_ENDPOINT;
	}
	
	public String getCheckAuthEndpoint() {
		return kiwiWsPurchaseEndpoint+CHECKAUTH_ENDPOINT;
	}
	
	public String getCancelEndpoint() {
		return kiwiWsPurchaseEndpoint+CANCEL_ENDPOINT;
	}

	public int getCheckAuthTryInterval() {
		return checkAuthTryInterval;
	}

	public int getCancelTryInterval() {
		return cancelTryInterval;
	}

	public int getCheckAuthMaxTries() {
		return checkAuthMaxTries;
	}

	public int getCancelMaxTries() {
		return cancelMaxTries;
	}

	/**
	 * The setters accept any int, including zero or negatives, without checks.
	 */
	public void setCheckAuthTryInterval(int checkAuthTryInterval) {
		this.checkAuthTryInterval = checkAuthTryInterval;
	}
	
	public void setCancelTryInterval(int cancelTryInterval) {
		this.cancelTryInterval = cancelTryInterval;
	}
	
	public void setCheckAuthMaxTries(int tries) {
		this.checkAuthMaxTries = tries;
	}
	
	public void setCancelMaxTries(int tries) {
		this.cancelMaxTries = tries;
	}
	
}
