package com.drabeza.kiwi.sdk.api.model;

/**
 * An earlier purchase to find again on the Kiwi server.
 */
public class RestoreSubscriptionCommand extends SubscriptionCommand<RestoreSubscriptionCommand> {
}
