/*
 * Checks the string fields of a subscription request and throws IllegalArgumentException whose
 * message names the first field that fails. validateBasic combines the single-field checks,
 * running SKU, carrier id and MSISDN in that order. Two variants add a pin code or pin code
 * timeout check after it. getInstance hands out one shared instance.
 */
package com.drabeza.playkids.kiwihelp;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class SubscribeRequestValidator {

    private static SubscribeRequestValidator instance;

    /**
     * Creates the instance on the first call, locking the class only while it is still null.
     */
    public static SubscribeRequestValidator getInstance() {
        if (instance == null) {
            synchronized (SubscribeRequestValidator.class) {
                if (instance == null) {
                    instance = new SubscribeRequestValidator();
                }
            }
        }
        return instance;
    }

    private SubscribeRequestValidator() {

    }

    /**
     * isBlank treats null, "" and whitespace-only strings such as "  " as missing.
     */
    public void validateSku(String sku) {
        if (StringUtils.isBlank(sku)) {
            throw new IllegalArgumentException("SKU is required");
        }
    }

    public void validateCarrierId(String carrierId) {
        if (StringUtils.isBlank(carrierId)) {
            throw new IllegalArgumentException("Carrier Id is required");
        }
        // isDigits accepts only the characters 0-9, so "-5", "1.0" and " 12" fail. It sets no
        // length limit, so a 20-digit value passes here even though it cannot fit in a long.
        if (!NumberUtils.isDigits(carrierId)) {
            throw new IllegalArgumentException("Carrier Id must be numeric");
        }
    }

    public void validateMsisdn(String msisdn) {
        if (StringUtils.isBlank(msisdn)) {
            throw new IllegalArgumentException("MSISDN is required");
        }
        if (!NumberUtils.isDigits(msisdn)) {
            throw new IllegalArgumentException("MSISDN must be numeric");
        }
    }

    public void validatePinCodeTimeout(String pinCodeTimeout) {
        if (StringUtils.isBlank(pinCodeTimeout)) {
            throw new IllegalArgumentException("Pin code timeout is required");
        }
        if (!NumberUtils.isDigits(pinCodeTimeout)) {
            throw new IllegalArgumentException("Pin code timeout must be numeric");
        }
    }

    /**
     * Only presence is checked, so a pin code made of letters passes.
     */
    public void validatePinCode(String pinCode) {
        if (StringUtils.isBlank(pinCode)) {
            throw new IllegalArgumentException("Pin code is required");
        }
    }

    /**
     * Stops at the first failing field, so a request with a blank SKU and a blank MSISDN reports
     * only the SKU.
     */
    public void validateBasic(BasicSubscriptionRequest subscribeRequest) {
        validateSku(subscribeRequest.getSku());
        validateCarrierId(subscribeRequest.getCarrierId());
        validateMsisdn(subscribeRequest.getMsisdn());
    }

    public void validateWithPinCodeTimeout(BasicSubscriptionRequest subscribeRequest, String pinCodeTimeout) {
        validateBasic(subscribeRequest);
        validatePinCodeTimeout(pinCodeTimeout);
    }

    public void validateWithPinCode(BasicSubscriptionRequest subscribeRequest, String pinCode) {
        validateBasic(subscribeRequest);
        validatePinCode(pinCode);
    }
}
