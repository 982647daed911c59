/*
 * Wraps only the inherited operation result; withOperationResult sets it through the base setter
 * and returns this subtype, so creation and assignment fit in one expression.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Apolo response for an update package request, containing the operation result. 
 *
 */
@Keep
public class UpdatePackageResponse extends BaseApoloResponse {

    public UpdatePackageResponse withOperationResult(OperationResult operationResult) {
        super.setOperationResult(operationResult);
        return this;
    }

    @Override
    public String toString() {
        return "UpdatePackageResponse{" +
                "operationResult=" + getOperationResult() +
                '}';
    }
}
