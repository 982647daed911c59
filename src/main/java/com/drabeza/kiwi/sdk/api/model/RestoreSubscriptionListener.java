package com.drabeza.kiwi.sdk.api.model;

/**
 * The outcome of restoring a purchase with Kiwi; a restore goes through register.
 */
public interface RestoreSubscriptionListener extends RegisterSubscriptionListener {
}
