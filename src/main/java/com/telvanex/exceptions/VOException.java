package com.telvanex.exceptions;

/**
 * An SDK failure with its status code.
 */
public class VOException extends Exception {
    private final VOStatusCode status;

    public VOException(VOStatusCode status, String message) {
        super(message);
        this.status = status;
    }

    public VOStatusCode getStatus() {
        return status;
    }
}
