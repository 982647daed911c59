package com.drabeza.kiwi.sdk.api.model;

/**
 * A purchase that could not be registered with the server yet. It is kept on the device and
 * registered again with the next subscription fetch.
 */
public class UnregisteredSubscription extends RegisterSubscriptionCommand {

    UnregisteredSubscription() {
    }

    public UnregisteredSubscription(SubscriptionCommand<?> command) {
        withSubscriptionPlatform(command.subscriptionPlatform).withSubscriptionType(command.subscriptionType)
                .withSku(command.sku).withTransactionId(command.transactionId).withReceiptData(command.receiptData);
    }
}
