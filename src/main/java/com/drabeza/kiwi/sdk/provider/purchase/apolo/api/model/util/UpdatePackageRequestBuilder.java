package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.util;

import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.UpdatePackageRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.UpdatePackageRequestTO;

public class UpdatePackageRequestBuilder {

    /**
     * Generates a {@link com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.UpdatePackageRequestTO}
     *   object based on a {@link com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.UpdatePackageRequest}
     *   object refreshed with the pin code.
     *
     * @param request Object with information related to the update package to be executed.
     *
     * @return Object containing all information necessary to update a package.
     */
    public static UpdatePackageRequestTO buildFrom(final UpdatePackageRequest request, final String pinCode) {
        // sku and oldSku both receive the old sku, and newSku appears only in its own field. No
        // msisdn is set here, unlike the authentication request.
        return new UpdatePackageRequestTO()
                .withAppInstallId(request.getAppInstallId())
                .withUserId(request.getUserId())
                .withSku(request.getOldSku())
                .withOldSku(request.getOldSku())
                .withNewSku(request.getNewSku())
                .withCarrierId(request.getCarrierId())
                .withPinCode(pinCode);
    }

}
