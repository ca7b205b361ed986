// Stand-in for Tapjoy's TJPrivacyPolicy: consent values are accepted and not kept.
package com.tapjoy;

public final class TJPrivacyPolicy {
    TJPrivacyPolicy() {
    }

    public void setSubjectToGDPR(boolean subjectToGDPR) {
    }

    public void setUserConsent(String consent) {
    }

    public void setBelowConsentAge(boolean belowConsentAge) {
    }
}
