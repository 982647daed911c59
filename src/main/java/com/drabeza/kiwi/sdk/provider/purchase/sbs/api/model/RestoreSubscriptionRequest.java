package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

/**
 * A request to find a carrier subscription again.
 */
public class RestoreSubscriptionRequest extends SubscribeRequest {

    public RestoreSubscriptionRequest() {
        super(SubscribeMethod.RESTORE);
    }
}
