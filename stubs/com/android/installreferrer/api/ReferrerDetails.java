// Stand-in for Play Install Referrer's ReferrerDetails: never handed out, as no store answers.
package com.android.installreferrer.api;

public final class ReferrerDetails {
    private ReferrerDetails() {
    }

    public String getInstallReferrer() {
        return null;
    }

    public long getReferrerClickTimestampSeconds() {
        return 0L;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0L;
    }

    public String getInstallVersion() {
        return null;
    }
}
