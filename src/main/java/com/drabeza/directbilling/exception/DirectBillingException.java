package com.drabeza.directbilling.exception;

/**
 * Any DirectBilling SDK exception. This is the base class for specific exceptions
 */
public class DirectBillingException extends RuntimeException {

    static final long serialVersionUID = 1;

    /**
     * Package-private constructors can only be used by subclasses in this package.
     */
    DirectBillingException() {
        super();
    }

    /**
     * Constructs a new DirectBillingException.
     *
     * @param message  the detail message of this exception
     */
    public DirectBillingException(String message) {
        super(message);
    }

    public DirectBillingException(
            String formats,
            Object... args
    ) {
        // A single String argument selects the plain constructor, so format specifiers are applied
        // only when args follow, e.g. ("code %d", 5) gives "code 5".
        this(String.format(formats, args));
    }

    /**
     * Constructs a new DirectBillingException.
     *
     * @param message  the detail message of this exception
     * @param throwable the cause of this exception
     */
    DirectBillingException(String message, Throwable throwable) {
        super(message, throwable);
    }

    DirectBillingException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public String toString() {
        // Shows only the message, which is null for the no-argument constructor.
        return getMessage();
    }
}
