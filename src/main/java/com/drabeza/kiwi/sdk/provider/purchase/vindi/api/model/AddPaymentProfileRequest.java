/*
 * Holds one card for a Vindi customer. The setters check nothing, so isValid is the one place
 * where all the fields are checked together.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model;

import android.text.TextUtils;

/**
 * A credit card to add to a Vindi customer. The expiration is written month/year.
 */
public class AddPaymentProfileRequest {

    /**
     * Null until it is set; isValid requires a value.
     */
    private Long customerId;
    private String holderName;
    private String cardNumber;
    private String cardExpiration;
    private String cardCvv;
    private String paymentCompany;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardExpiration() {
        return cardExpiration;
    }

    public void setCardExpiration(String cardExpiration) {
        this.cardExpiration = cardExpiration;
    }

    public String getCardCvv() {
        return cardCvv;
    }

    public void setCardCvv(String cardCvv) {
        this.cardCvv = cardCvv;
    }

    public String getPaymentCompany() {
        return paymentCompany;
    }

    public void setPaymentCompany(String paymentCompany) {
        this.paymentCompany = paymentCompany;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so text made only of spaces still passes. The
     * expiration must match in full: one or two digits, a slash, then two to four digits. For
     * example, "7/123" passes and "123/45" fails. The null check comes first because calling
     * matches on null would throw.
     */
    public boolean isValid() {
        return customerId != null && !TextUtils.isEmpty(holderName) && !TextUtils.isEmpty(cardNumber)
                && cardExpiration != null && cardExpiration.matches("\\d{1,2}/\\d{2,4}")
                && !TextUtils.isEmpty(cardCvv) && !TextUtils.isEmpty(paymentCompany);
    }

    /** The card number and code are left out. */
    @Override
    public String toString() {
        return "AddPaymentProfileRequest{customerId=" + customerId + ", holderName='" + holderName
                + "', cardExpiration='" + cardExpiration + "', paymentCompany='" + paymentCompany + "'}";
    }
}
