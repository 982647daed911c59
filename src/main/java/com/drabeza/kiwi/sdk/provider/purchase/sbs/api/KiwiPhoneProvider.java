package com.drabeza.kiwi.sdk.provider.purchase.sbs.api;

import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.DetectCarrierResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.PhoneNumberRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.PhoneNumberResponse;

/**
 * What the carrier can tell of a phone: its carrier, and its own number.
 */
public interface KiwiPhoneProvider {

    void detectCarrier(long msisdn, CarrierBillingOperationCallbackListener<DetectCarrierResponse> listener);

    void getPhone(PhoneNumberRequest request, CarrierBillingOperationCallbackListener<PhoneNumberResponse> listener);
}
