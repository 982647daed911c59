/*
 * Builds the create customer request body from the caller's name and email plus the user, install
 * and account ids of the signed-in session. buildRequest is the only place the fields are set, and
 * requestBodyMarshaller writes them as JSON.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to;

import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerRequest;
import com.drabeza.kiwi.sdk.util.http.JsonCamelCaseBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;

import java.util.UUID;

/**
 * Request body for creating a Vindi customer for the signed-in account.
 */
public class VindiCreateCustomerRequestTO {

    /**
     * Writes the fields under their own camelCase names (userId, appInstallId, accountId, name,
     * email) and leaves out any that are null.
     */
    public static final RequestBodyMarshaller<VindiCreateCustomerRequestTO> requestBodyMarshaller =
            new JsonCamelCaseBodyMarshaller<VindiCreateCustomerRequestTO>();

    private UUID userId;
    private UUID appInstallId;
    private UUID accountId;
    private String name;
    private String email;

    public static VindiCreateCustomerRequestTO buildRequest(CreateCustomerRequest createCustomerRequest,
                                                            UserInfo userInfo, AccountProfile accountProfile) {
        VindiCreateCustomerRequestTO request = new VindiCreateCustomerRequestTO();
        // UUID.fromString throws IllegalArgumentException when the string is not in UUID form, so
        // a malformed user or install id fails here, before any request is sent.
        request.userId = UUID.fromString(userInfo.getUserId());
        request.appInstallId = UUID.fromString(userInfo.getAppInstallId());
        request.accountId = accountProfile.getAccountInfo().getAccountUUID();
        request.name = createCustomerRequest.getName();
        request.email = createCustomerRequest.getEmail();
        return request;
    }

    @Override
    public String toString() {
        return "VindiCreateCustomerRequestTO{userId=" + userId + ", appInstallId=" + appInstallId + ", accountId="
                + accountId + ", name='" + name + "', email='" + email + "'}";
    }
}
