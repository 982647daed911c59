package com.drabeza.kiwi.sdk.api.model;

import java.util.Set;

/**
 * The user's subscriptions as the server knows them.
 */
public interface FetchSubscriptionsListener {

    void onSuccess(Set<Subscription> subscriptions);

    void onError();
}
