package com.drabeza.kiwi.sdk.provider.purchase.apolo.api;

/**
 * A checked exception that carries nothing but its type.
 */
public class NetworkUnavailableException extends Exception {
    // empty exception class
}
