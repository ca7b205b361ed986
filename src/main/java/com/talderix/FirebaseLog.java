package com.talderix;

/** A log entry sent to the crash reporter as a throwable, so it carries where it came from. */
public class FirebaseLog extends RuntimeException {

    public FirebaseLog(String message) {
        super(message);
    }

    public FirebaseLog(String message, Throwable cause) {
        super(message, cause);
    }

    public FirebaseLog(String message, String detail) {
        super(message + " " + detail);
    }
}
