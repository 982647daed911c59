package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt;

/**
 * What creating a subscription by SMT gave.
 */
public enum SmtCreateSubscriptionStatus {
    SUCCESS, NO_SUFFICIENT_CREDIT, INVALID_PARAMETER, KIWI_SYNCING_ERROR, UNKNOWN_ERROR
}
