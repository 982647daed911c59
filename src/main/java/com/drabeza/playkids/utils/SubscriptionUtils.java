package com.drabeza.playkids.utils;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SubscriptionStatus;

import java.util.Set;

public class SubscriptionUtils {

    /**
     * The subscription that gives the most: an active one before a trial, a trial before the
     * rest, and among equals the one that expires last. Null when there is none.
     */
    public static Subscription getBestSubscription(Set<Subscription> subscriptions) {
        Subscription best = null;
        if (subscriptions == null) {
            return null;
        }
        for (Subscription subscription : subscriptions) {
            if (best == null || rank(subscription) < rank(best)
                    || (rank(subscription) == rank(best) && expiresAt(subscription) > expiresAt(best))) {
                best = subscription;
            }
        }
        return best;
    }

    private static int rank(Subscription subscription) {
        SubscriptionStatus status = subscription.getSubscriptionStatus();
        return status == SubscriptionStatus.ACTIVE ? 0 : status == SubscriptionStatus.TRIAL ? 1 : 2;
    }

    private static long expiresAt(Subscription subscription) {
        return subscription.getExpiresAt() == null ? Long.MIN_VALUE : subscription.getExpiresAt();
    }
}
