/*
 * Checks a set of subscriptions for one by comparing ids. A null set gives false, and held entries
 * with a null id never match.
 */
package com.drabeza.playkids.utils;

import com.drabeza.kiwi.sdk.api.model.Subscription;

import java.util.Set;

public class AccountUtils {

    /** Whether the account's subscriptions hold this one, matched by its id. */
    public static boolean containsSubscription(Subscription subscription, Set<Subscription> subscriptions) {
        if (subscriptions != null) {
            for (Subscription held : subscriptions) {
                // A null id on the subscription being looked for matches nothing, since
                // equals(null) is false.
                if (held.getId() != null && held.getId().equals(subscription.getId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
