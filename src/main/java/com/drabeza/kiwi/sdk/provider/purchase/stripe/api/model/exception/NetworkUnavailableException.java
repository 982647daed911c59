/*
 * A checked exception type that adds no fields, message or constructors of its own.
 */
package com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.exception;

public class NetworkUnavailableException extends Exception {
}
