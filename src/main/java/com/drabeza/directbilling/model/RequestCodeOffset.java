package com.drabeza.directbilling.model;

import com.drabeza.directbilling.DirectBillingSDK;

/**
 * Offsets added to the SDK's callback request code offset to build the request codes used to
 * start external Activities.
 */
public enum RequestCodeOffset {

    DirectBilling(0),
    GooglePlayPurchase(1);

    private final int offset;

    private RequestCodeOffset(int offset) {
        this.offset = offset;
    }

    public int toRequestCode() {
        // For example, with a base offset of 1000, DirectBilling gives 1000 and GooglePlayPurchase
        // 1001; the base is read on every call.
        return DirectBillingSDK.getCallbackRequestCodeOffset() + offset;
    }
}
