package com.drabeza.kiwi.sdk.api.model;

/**
 * Whether a promo code is valid.
 */
public interface PromocodeValidateListener {

    void onSuccess(String promocodeInfo);

    void onInvalid();

    void onError();
}
