package com.talderix;

/** A marker sent to the crash reporter, to find one event (token) in the reports. */
public class FirebaseToken extends RuntimeException {

    public FirebaseToken(String message) {
        super(message);
    }

    public FirebaseToken(String message, String detail) {
        super(detail == null ? message : message + " " + detail);
    }

    public FirebaseToken(String message, String detail, int versionCode) {
        super(message + " " + detail + " v" + versionCode);
    }
}
