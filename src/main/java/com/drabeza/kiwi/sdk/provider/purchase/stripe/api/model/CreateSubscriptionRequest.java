package com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model;

import android.text.TextUtils;

/**
 * A Stripe subscription to create: the plan, the customer's e-mail and the card token that
 * Stripe gave.
 */
public class CreateSubscriptionRequest {

    private String planId;
    private String customerEmail;
    private String stripeToken;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getStripeToken() {
        return stripeToken;
    }

    public void setStripeToken(String stripeToken) {
        this.stripeToken = stripeToken;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(planId) && !TextUtils.isEmpty(customerEmail) && !TextUtils.isEmpty(stripeToken);
    }

    /** The card token is left out. */
    @Override
    public String toString() {
        return "CreateSubscriptionRequest{planId='" + planId + "', customerEmail='" + customerEmail + "'}";
    }
}
