/*
 * Turns an AddPaymentProfileRequest and the current user info into a request body. It copies the
 * card fields as they are and parses the user and install ids into UUIDs, and the shared static
 * marshaller writes the result out as JSON.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to;

import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileRequest;
import com.drabeza.kiwi.sdk.util.http.JsonCamelCaseBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;

import java.util.UUID;

/**
 * Request body for adding a credit card to a Vindi customer.
 */
public class VindiAddPaymentProfileRequestTO {

    /**
     * Static, so every request uses the same marshaller.
     */
    public static final RequestBodyMarshaller<VindiAddPaymentProfileRequestTO> requestBodyMarshaller =
            new JsonCamelCaseBodyMarshaller<VindiAddPaymentProfileRequestTO>();

    private UUID userId;
    private UUID appInstallId;
    private Long customerId;
    private String holderName;
    private String cardNumber;
    private String cardExpiration;
    private String cardCvv;
    private String paymentCompany;

    /**
     * Nothing is validated here, so a source that fails isValid is copied all the same.
     * UUID.fromString throws IllegalArgumentException for text that is not in UUID form and
     * NullPointerException for null. Bad user info therefore fails before any card field is
     * copied.
     */
    public static VindiAddPaymentProfileRequestTO buildRequest(AddPaymentProfileRequest addPaymentProfileRequest, UserInfo userInfo) {
        VindiAddPaymentProfileRequestTO request = new VindiAddPaymentProfileRequestTO();
        request.userId = UUID.fromString(userInfo.getUserId());
        request.appInstallId = UUID.fromString(userInfo.getAppInstallId());
        request.customerId = addPaymentProfileRequest.getCustomerId();
        request.holderName = addPaymentProfileRequest.getHolderName();
        request.cardNumber = addPaymentProfileRequest.getCardNumber();
        request.cardExpiration = addPaymentProfileRequest.getCardExpiration();
        request.cardCvv = addPaymentProfileRequest.getCardCvv();
        request.paymentCompany = addPaymentProfileRequest.getPaymentCompany();
        return request;
    }

    /** The card number and code are left out. */
    @Override
    public String toString() {
        // Also leaves out appInstallId and the card expiration.
        return "VindiAddPaymentProfileRequestTO{userId=" + userId + ", customerId=" + customerId
                + ", holderName='" + holderName + "', paymentCompany='" + paymentCompany + "'}";
    }
}
