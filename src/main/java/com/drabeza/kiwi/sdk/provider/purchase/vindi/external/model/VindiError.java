package com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model;

import java.io.Serializable;

/**
 * One error that Vindi gave for a request: the field it concerns and why.
 */
public class VindiError implements Serializable {

    private String parameter;
    private String message;

    public String getParameter() {
        return parameter;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "VindiError{parameter='" + parameter + "', message='" + message + "'}";
    }
}
