package com.drabeza.kiwi.sdk.api.model.account;

import com.drabeza.kiwi.sdk.api.model.Subscription;

import java.util.Set;

/**
 * The account's subscriptions fetched from the server.
 */
public interface FetchAccountSubscriptionsListener {

    void onSuccess(Set<Subscription> subscriptions);

    void onError(FetchAccountResponse response);
}
