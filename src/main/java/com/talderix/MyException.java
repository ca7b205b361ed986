package com.talderix;

/** A non-fatal problem recorded to the crash reporter. */
public class MyException extends FirebaseLog {

    public MyException(String message) {
        super(message);
    }

    public MyException(String message, Throwable cause) {
        super(message, cause);
    }

    public MyException(String message, String detail) {
        super(message + " " + detail);
    }
}
