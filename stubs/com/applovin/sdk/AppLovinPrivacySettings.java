// Stand-in for AppLovin's AppLovinPrivacySettings: the consent flag is accepted and not kept.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
