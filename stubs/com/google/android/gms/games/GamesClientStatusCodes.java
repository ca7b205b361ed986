// Stand-in for Play Games' GamesClientStatusCodes: names of the codes these stand-ins fail with.
package com.google.android.gms.games;

public final class GamesClientStatusCodes {
    public static final int SNAPSHOT_NOT_FOUND = 26570;

    private GamesClientStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case 12501:
                return "SIGN_IN_CANCELLED";
            case SNAPSHOT_NOT_FOUND:
                return "SNAPSHOT_NOT_FOUND";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
