/*
 * Builds the request body sent to create a Stripe subscription. buildRequest merges several
 * sources: the caller's CreateSubscriptionRequest supplies plan, email and token; the user's
 * install and user ids are parsed into UUIDs; the account UUID comes from the profile; and the
 * session media info is passed as is. The result is a plain bean with a getter and setter per
 * field, and the shared static marshaller turns it into the HTTP request body.
 */
package com.drabeza.kiwi.sdk.provider.purchase.stripe.external.model.to;

import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.util.http.JsonCamelCaseBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;

import java.util.UUID;

/**
 * Builds and parses subscription being created in http request/responses.
 *
 */
public class StripeCreateSubscriptionRequestTO {

    /**
     * Marshaller.
     */
    public static final RequestBodyMarshaller<StripeCreateSubscriptionRequestTO> requestBodyMarshaller = new JsonCamelCaseBodyMarshaller<StripeCreateSubscriptionRequestTO>();

    /**
     * The ids arrive as strings in UserInfo and are held as UUIDs here, so a malformed id fails
     * inside buildRequest.
     */
    private UUID appInstallId;
    private UUID userId;
    private String customerEmail;
    private String planId;
    private String stripeToken;
    private UUID accountUuid;
    private MediaInfo sessionMediaInfo;

    /**
     * Does no checks of its own beyond UUID parsing. UUID.fromString throws
     * IllegalArgumentException for a string not in the five-group hex form, and nothing here
     * catches it.
     */
    public static StripeCreateSubscriptionRequestTO buildRequest(CreateSubscriptionRequest createSubscriptionRequest,
                                                           UserInfo userInfo,
                                                           AccountProfile accountProfile,
                                                           MediaInfo mediaInfo) {
        StripeCreateSubscriptionRequestTO subscriptionRequest = new StripeCreateSubscriptionRequestTO();

        subscriptionRequest.setAppInstallId(UUID.fromString(userInfo.getAppInstallId()));
        subscriptionRequest.setUserId(UUID.fromString(userInfo.getUserId()));
        subscriptionRequest.setAccountUuid(accountProfile.getAccountInfo().getAccountUUID());
        subscriptionRequest.setSessionMediaInfo(mediaInfo);
        // Plan, email and Stripe token are copied unchanged from the caller's request; none of
        // them is validated or trimmed.
        subscriptionRequest.setPlanId(createSubscriptionRequest.getPlanId());
        subscriptionRequest.setCustomerEmail(createSubscriptionRequest.getCustomerEmail());
        subscriptionRequest.setStripeToken(createSubscriptionRequest.getStripeToken());

        return subscriptionRequest;
    }

    public UUID getAppInstallId() {
        return appInstallId;
    }

    public void setAppInstallId(UUID appInstallId) {
        this.appInstallId = appInstallId;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public MediaInfo getSessionMediaInfo() {
        return sessionMediaInfo;
    }

    public void setSessionMediaInfo(MediaInfo sessionMediaInfo) {
        this.sessionMediaInfo = sessionMediaInfo;
    }

    public UUID getUserId() {
        return userId;
    }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }

    public String getStripeToken() {
        return stripeToken;
    }

    public void setStripeToken(String stripeToken) {
        this.stripeToken = stripeToken;
    }

    public UUID getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(UUID accountUuid) {
        this.accountUuid = accountUuid;
    }
}
