package com.drabeza.kiwi.sdk.provider.purchase.google.api.model;

import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.Purchase;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.List;

/**
 * Listener responsavel por prover a lista de subscriptions existentes do usuario
 */
@Keep
public interface FetchGooglePlaySubscriptionsListener {

    public void onSuccess(List<Purchase> subscriptions);

    /**
     * Called on failure with no error detail, so callers cannot tell causes apart.
     */
    public void onError();

}
