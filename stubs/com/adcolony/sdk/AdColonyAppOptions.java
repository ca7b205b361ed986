// Stand-in for AdColony's AdColonyAppOptions: privacy and screen options are accepted and not kept.
package com.adcolony.sdk;

public final class AdColonyAppOptions {
    public static final String GDPR = "GDPR";

    public void setPrivacyFrameworkRequired(String framework, boolean required) {
    }

    public void setPrivacyConsentString(String framework, String consent) {
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
    }
}
