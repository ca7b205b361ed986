package com.talderix;

/** A state that must never happen, recorded to the crash reporter. */
public class MyFatalException extends RuntimeException {

    public MyFatalException(String message) {
        super(message);
    }

    public MyFatalException(String message, Throwable cause) {
        super(message, cause);
    }

    public MyFatalException(String message, String detail) {
        super(message + " " + detail);
    }
}
