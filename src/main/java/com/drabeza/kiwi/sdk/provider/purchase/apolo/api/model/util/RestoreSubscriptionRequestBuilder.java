package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.util;

import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.RestoreSubscriptionRequestTO;

import java.util.Date;

public class RestoreSubscriptionRequestBuilder {

    /**
     * Generates a {@link com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.RestoreSubscriptionRequestTO}
     *   object based on a {@link RestoreSubscriptionRequest}
     *   object refreshed with the pin code and the current local time.
     *
     * @param request Object with information related to the restore to be executed.
     *
     * @return Object containing all information necessary to restore a subscription.
     */
    public static RestoreSubscriptionRequestTO buildFrom(final RestoreSubscriptionRequest request, final String pinCode) {
        // The local time is taken when this runs, so an object built early carries an older time.
        // No msisdn is set here.
        return new RestoreSubscriptionRequestTO()
                .withAppInstallId(request.getAppInstallId())
                .withCarrierId(request.getCarrierId())
                .withPinCode(pinCode)
                .withRequesterLocalTime(new Date())
                .withUserId(request.getUserId());
    }

}
