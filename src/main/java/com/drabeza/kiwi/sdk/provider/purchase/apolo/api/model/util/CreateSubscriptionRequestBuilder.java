package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.util;

import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateChildSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateMasterSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateSubscriptionRequestTO;

/**
 * Both overloads copy install id, carrier, sku and user id. They differ only in the extra fields
 * described below.
 */
public class CreateSubscriptionRequestBuilder {

    /**
     * Generates a {@link com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateSubscriptionRequestTO}
     *   object based on a {@link com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateMasterSubscriptionRequest}
     *   object refreshed with additional information.
     *
     * @param request Object with information related to the MASTER creation to be executed.
     *
     * @return Object containing all information necessary to create a MASTER.
     */
    public static CreateSubscriptionRequestTO buildFrom(final CreateMasterSubscriptionRequest request, final String pinCode, final MediaInfo mediaInfo) {
        // For a MASTER, the pin code and media info come from the caller. No msisdn or reference
        // id is set.
        return new CreateSubscriptionRequestTO()
                .withAppInstallId(request.getAppInstallId())
                .withCarrierId(request.getCarrierId())
                .withPinCode(pinCode)
                .withSku(request.getSku())
                .withUserId(request.getUserId())
                .withSessionMediaInfo(mediaInfo);
    }

    /**
     * Generates a {@link com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateSubscriptionRequestTO}
     *   object based on a {@link com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateChildSubscriptionRequest}
     *   object.
     *
     * @param request Object with information related to the CHILD creation to be executed.
     *
     * @return Object containing all information necessary to create a CHILD.
     */
    public static CreateSubscriptionRequestTO buildFrom(final CreateChildSubscriptionRequest request) {
        // For a CHILD, the msisdn and reference id come from the request itself. No pin code or
        // media info is set.
        return new CreateSubscriptionRequestTO()
                .withAppInstallId(request.getAppInstallId())
                .withCarrierId(request.getCarrierId())
                .withReferenceId(request.getReferenceId())
                .withMsisdn(request.getMsisdn())
                .withSku(request.getSku())
                .withUserId(request.getUserId());
    }

}
