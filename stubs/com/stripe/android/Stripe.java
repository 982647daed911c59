// Stand-in for Stripe's Android client (a billing service that can't be had here): it turns a
// card into a token. It takes only publishable keys ("pk_..."), and declines every card unless a
// test's own call to acceptCards lets them through. Answers come on the given executor.
package com.stripe.android;

import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;
import java.util.concurrent.Executor;

public class Stripe {
    private static volatile boolean acceptCards;

    public Stripe(String publishableKey) throws AuthenticationException {
        if (publishableKey == null || !publishableKey.startsWith("pk_")) {
            throw new AuthenticationException("Invalid publishable key");
        }
    }

    /** A test's own call: cards are tokenised (true) or declined (false, the default). */
    public static void acceptCards(boolean accept) {
        acceptCards = accept;
    }

    public void createToken(final Card card, Executor executor, final TokenCallback callback) {
        executor.execute(() -> {
            if (acceptCards) {
                callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
            } else {
                callback.onError(new Exception("Your card was declined."));
            }
        });
    }
}
