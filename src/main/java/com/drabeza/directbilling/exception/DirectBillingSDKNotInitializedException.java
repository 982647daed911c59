package com.drabeza.directbilling.exception;

/**
 * Unchecked, since the base class extends RuntimeException, so callers need not declare it. Every
 * constructor forwards to the matching base constructor.
 */
public class DirectBillingSDKNotInitializedException extends DirectBillingException {

    /**
     * Constructs a new DirectBillingSDKNotInitializedException.
     */
    public DirectBillingSDKNotInitializedException() {
        super();
    }

    /**
     * Constructs a new DirectBillingSDKNotInitializedException.
     *
     * @param message the detail message of this exception
     */
    public DirectBillingSDKNotInitializedException(String message) {
        super(message);
    }

    /**
     * Constructs a new DirectBillingSDKNotInitializedException.
     *
     * @param message the detail message of this exception
     * @param throwable the cause of this exception
     */
    public DirectBillingSDKNotInitializedException(String message, Throwable throwable) {
        super(message, throwable);
    }

    /**
     * Constructs a new DirectBillingSDKNotInitializedException.
     *
     * @param throwable the cause of this exception
     */
    public DirectBillingSDKNotInitializedException(Throwable throwable) {
        super(throwable);
    }
}
