/*
 * Wraps one link result status given to the constructor and read back through the getter or
 * toString.
 */
package com.drabeza.kiwi.sdk.api.model.account;

/**
 * The reply to linking a subscription to the account.
 */
public class LinkSubscriptionWithAccountResponse {

    private LinkSubscriptionWithAccountResultStatus status;

    public LinkSubscriptionWithAccountResponse(LinkSubscriptionWithAccountResultStatus status) {
        this.status = status;
    }

    public LinkSubscriptionWithAccountResultStatus getLinkSubscriptionWithAccountResultStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Prints the enum constant's name, for example status=SUCCESS.
        return "LinkSubscriptionWithAccountResponse{status=" + status + '}';
    }
}
