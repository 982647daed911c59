/*
 * Chooses the VindiDirectBillingBO implementation from two BuildConfig flags and builds a new
 * instance on every call. direct_billing_mocked selects a mock, and
 * direct_billing_success_response then decides between the success mock and the error mock.
 */
package com.drabeza.directbilling.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.drabeza.directbilling.BuildConfig;

public class VindiDirectBillingBOFactory {
    /**
     * Build the correct implementation for this class, mocks or not.
     */
    public VindiDirectBillingBO getDirectBillingBO(@NonNull Context context) {
        final boolean isDirectBillingEnabled = BuildConfig.direct_billing_mocked;
        final boolean isDirectBillingSuccessEnabled = BuildConfig.direct_billing_success_response;

        // isDirectBillingEnabled holds the mocked flag. For example, mocked=true with
        // success=false gives MockErrorVindiDirectBillingBOImpl. mocked=false gives
        // VindiDirectBillingBOImpl whatever the success flag says.
        if (isDirectBillingEnabled && isDirectBillingSuccessEnabled) {
            return new MockSuccessVindiDirectBillingBOImpl(context);
        } else if (isDirectBillingEnabled) {
            return new MockErrorVindiDirectBillingBOImpl(context);
        } else {
            return new VindiDirectBillingBOImpl(context);
        }
    }
}
