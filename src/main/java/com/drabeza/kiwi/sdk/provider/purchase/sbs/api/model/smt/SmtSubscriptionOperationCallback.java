package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt;

/**
 * The outcome of a subscription operation by SMT (billed by the carrier without a PIN code).
 */
public interface SmtSubscriptionOperationCallback<T> {

    void onSuccess(T response);

    void onError(T response);

    void onNetworkUnavailable();
}
