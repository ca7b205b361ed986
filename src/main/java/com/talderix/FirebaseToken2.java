package com.talderix;

/** A second kind of marker for the crash reporter, kept apart from FirebaseToken in the reports. */
public class FirebaseToken2 extends FirebaseLog {

    public FirebaseToken2(String message, String detail) {
        super(message + " " + detail);
    }
}
