package com.talderix;

/** A problem of the ads layer, recorded to the crash reporter. */
public class MonetizeException extends RuntimeException {

    public MonetizeException(String message) {
        super(message);
    }

    public MonetizeException(String message, Throwable cause) {
        super(message, cause);
    }
}
