// Stand-in for Google UMP's ConsentDebugSettings: the debug geography and the test device ids.
package com.google.android.ump;

import android.content.Context;

public final class ConsentDebugSettings {
    private final int debugGeography;
    private final boolean testDevice;

    private ConsentDebugSettings(int debugGeography, boolean testDevice) {
        this.debugGeography = debugGeography;
        this.testDevice = testDevice;
    }

    public int getDebugGeography() {
        return debugGeography;
    }

    // True when a test device id was given: the caller passes this device's own hash.
    public boolean isTestDevice() {
        return testDevice;
    }

    public static final class Builder {
        private int debugGeography;
        private boolean testDevice;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            testDevice = true;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography, testDevice);
        }
    }
}
