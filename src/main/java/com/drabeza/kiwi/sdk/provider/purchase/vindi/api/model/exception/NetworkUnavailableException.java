/*
 * A checked exception with no added fields or constructors, so its type alone carries the meaning.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.exception;

public class NetworkUnavailableException extends Exception {
}
