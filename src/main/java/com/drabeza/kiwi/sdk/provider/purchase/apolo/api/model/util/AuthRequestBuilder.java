package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.util;

import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.ApoloAuthRequestTO;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateMasterSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.UpdatePackageRequest;

/**
 * The msisdn always comes from the caller and never from the request objects. userId is never
 * copied into any authentication request.
 */
public class AuthRequestBuilder {

    /**
     * Generates the authentication request for a MASTER creation.
     *
     * @param request Object with information related to the MASTER creation to be executed.
     *
     * @return Authentication request with the install id, carrier, sku and msisdn.
     */
    public static ApoloAuthRequestTO buildFrom(final CreateMasterSubscriptionRequest request, final Long msisdn) {
        return new ApoloAuthRequestTO()
                .withAppInstallId(request.getAppInstallId())
                .withCarrierId(request.getCarrierId())
                .withSku(request.getSku())
                .withMsisdn(msisdn);
    }

    /**
     * Generates the authentication request for an update package operation.
     *
     * @param request Object with information related to the update package to be executed.
     *
     * @return Authentication request with the install id, carrier, old sku and msisdn.
     */
    public static ApoloAuthRequestTO buildFrom(final UpdatePackageRequest request, final Long msisdn) {
        // Authenticates against the old sku, not the new one.
        return new ApoloAuthRequestTO()
                .withAppInstallId(request.getAppInstallId())
                .withCarrierId(request.getCarrierId())
                .withSku(request.getOldSku())
                .withMsisdn(msisdn);
    }

    /**
     * Generates the authentication request for a restore subscription operation.
     *
     * @param request Object with information related to the restore to be executed.
     *
     * @return Authentication request with the install id, carrier and msisdn.
     */
    public static ApoloAuthRequestTO buildFrom(final RestoreSubscriptionRequest request, final Long msisdn) {
        // Restore sends no sku, so it stays unset on the authentication request.
        return new ApoloAuthRequestTO()
                .withAppInstallId(request.getAppInstallId())
                .withCarrierId(request.getCarrierId())
                .withMsisdn(msisdn);
    }

}
