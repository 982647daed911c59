/*
 * Contract turning a request object into a response object.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api;

public interface RequestExecutor<RQ, RS> {

    RS performRequest(RQ requestObject);
}
