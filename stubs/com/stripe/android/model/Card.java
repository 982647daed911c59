// Stand-in for Stripe's Card: the card to tokenise.
package com.stripe.android.model;

/**
 * Lacks Stripe's getters and validateCard.
 */
public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
