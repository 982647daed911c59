package com.drabeza.directbilling.presentation.presenter;

/**
 * Implemented once per billing provider over a shared credit card form.
 */
public interface CreditCardFormPresenter {
    /**
     * This method is called when user clicks next button in credit card view
     */
    void onNextClick(String email, String sku, String holderName, String creditCardNumber, String expirationMonth, String expirationYear, String cvc);
}
