package com.drabeza.playkids.account.exception;

/**
 * Any account SDK exception. This is the base class for specific exceptions.
 */
public class PlayKidsAccountException extends RuntimeException {
    static final long serialVersionUID = 1;

    public PlayKidsAccountException() {
        super();
    }

    public PlayKidsAccountException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
