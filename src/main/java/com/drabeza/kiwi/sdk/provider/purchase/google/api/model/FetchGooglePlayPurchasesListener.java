package com.drabeza.kiwi.sdk.provider.purchase.google.api.model;

/**
 * The user's Play Store purchases, subscriptions and in-app items alike.
 */
public interface FetchGooglePlayPurchasesListener extends FetchGooglePlaySubscriptionsListener {
}
