package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt;

/**
 * What cancelling a subscription by SMT gave; KIWI_SYNCING_ERROR: Kiwi knows no such subscription.
 */
public enum SmtCancelSubscriptionStatus {
    SUCCESS, INVALID_PARAMETER, KIWI_SYNCING_ERROR, UNKNOWN_ERROR
}
