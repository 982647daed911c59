/*
 * Pairs a fetch status with an integration status, both fixed at construction. Only the fetch
 * status has a getter; the integration status shows only through toString.
 */
package com.drabeza.kiwi.sdk.api.model.account;

import com.drabeza.kiwi.sdk.api.model.AuthenticationIntegrationStatus;

/**
 * Why fetching the account failed.
 */
public class FetchAccountResponse {

    private final FetchAccountStatus fetchAccountStatus;
    private final AuthenticationIntegrationStatus authenticationIntegrationStatus;

    /**
     * Neither argument is checked, so either can be null, and toString then prints null for it.
     */
    public FetchAccountResponse(FetchAccountStatus fetchAccountStatus,
                                AuthenticationIntegrationStatus authenticationIntegrationStatus) {
        this.fetchAccountStatus = fetchAccountStatus;
        this.authenticationIntegrationStatus = authenticationIntegrationStatus;
    }

    public FetchAccountStatus getFetchAccountStatus() {
        return fetchAccountStatus;
    }

    @Override
    public String toString() {
        return "FetchAccountResponse{fetchAccountStatus=" + fetchAccountStatus
                + ", authenticationIntegrationStatus=" + authenticationIntegrationStatus + '}';
    }
}
