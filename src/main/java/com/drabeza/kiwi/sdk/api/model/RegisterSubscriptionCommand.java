package com.drabeza.kiwi.sdk.api.model;

/**
 * A new purchase to register with the Kiwi server.
 */
public class RegisterSubscriptionCommand extends SubscriptionCommand<RegisterSubscriptionCommand> {
}
