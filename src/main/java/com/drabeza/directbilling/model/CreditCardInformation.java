/*
 * Mutable holder for the type of a detected credit card.
 */
package com.drabeza.directbilling.model;

import android.support.annotation.NonNull;

import com.drabeza.directbilling.custom.CreditCardWatcher;

public class CreditCardInformation {

    private CreditCardWatcher.CardType cardType;

    public CreditCardInformation(@NonNull CreditCardWatcher.CardType cardType) {
        this.cardType = cardType;
    }

    public CreditCardWatcher.CardType getCardType() {
        return cardType;
    }

    public void setCardType(CreditCardWatcher.CardType cardType) {
        this.cardType = cardType;
    }

    @Override
    public String toString() {
        // The card type is joined by string concatenation, so a null type set through setCardType
        // prints as null rather than throwing.
        return "CreditCardInformation{" +
                "cardType=" + cardType +
                '}';
    }

}
