/*
 * Decides from stored IAB TCF strings whether a fixed vendor position, 755, may use personalized
 * ads or profiling. Both checks load four strings, replacing null with empty, and read the
 * vendor's consent and legitimate-interest bits. They then require every listed purpose through
 * plain consent. Next, each of purposes 2, 7, 9 and 10 must pass through either legitimate
 * interest or consent. isGdprApplicable reads a separate integer flag.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.PrefsBase;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class TcfConsentChecker {
    public static final TcfConsentChecker instance = new TcfConsentChecker();

    private TcfConsentChecker() {}

    // Positions in the consent strings are 1-based.
    private final boolean hasConsentBit(String str, int position) {
        // Example: for "0101", position 2 reads index 1, '1', and gives true. Position 5 exceeds
        // the length and gives false, so short or empty strings deny.
        return str.length() >= position && str.charAt(position - 1) == '1';
    }

    /**
     * True only when every listed position has '1' and vendorConsent holds. The loop stops at the
     * first miss, and an empty list leaves just vendorConsent.
     */
    private final boolean checkPurposes(List<Integer> list, String str, boolean vendorConsent) {
        Iterable<Integer> iterable = list;
        boolean allGranted = true;
        if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
            Iterator<Integer> it = iterable.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (!instance.hasConsentBit(str, it.next().intValue())) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted && vendorConsent) {
            return true;
        }
        return false;
    }

    /**
     * Returns false at the first position that passes neither route. allAllowed is never changed,
     * so an empty list or all passes gives true.
     */
    private final boolean checkVendorsAndInterests(List<Integer> list, String str, String str2, boolean vendorConsent, boolean vendorLegitimateInterest) {
        Iterable<Integer> iterable = list;
        boolean allAllowed = true;
        if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
            for (Number number : iterable) {
                int intValue = number.intValue();
                TcfConsentChecker tcfConsentChecker = instance;
                // Example for position 7 with vendorConsent true and an empty legitimate-interest
                // string: the first route fails, but a '1' at index 6 of the consent string
                // passes.
                if (!(tcfConsentChecker.hasConsentBit(str2, intValue) && vendorLegitimateInterest) && (!tcfConsentChecker.hasConsentBit(str, intValue) || !vendorConsent)) {
                    return false;
                }
            }
        }
        return allAllowed;
    }

    public final boolean hasPersonalizedAdsConsent(Context context) {
        SharedPreferences preferences = PrefsBase.getPreferences(context);
        String string = preferences.getString("IABTCF_PurposeConsents", "");
        // An empty string makes every later bit lookup false rather than throwing.
        if (string == null) {
            string = "";
        }
        String vendorConsents = preferences.getString("IABTCF_VendorConsents", "");
        if (vendorConsents == null) {
            vendorConsents = "";
        }
        String vendorLegitimateInterests = preferences.getString("IABTCF_VendorLegitimateInterests", "");
        if (vendorLegitimateInterests == null) {
            vendorLegitimateInterests = "";
        }
        String purposeLegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "");
        if (purposeLegitimateInterests == null) {
            purposeLegitimateInterests = "";
        }
        // Vendor strings shorter than 755 characters make both flags false, so every purpose check
        // fails.
        boolean hasConsentBit = hasConsentBit(vendorConsents, 755);
        boolean hasConsentBit2 = hasConsentBit(vendorLegitimateInterests, 755);
        List<Integer> purposes = Collections.singletonList(1);
        // Short-circuits: the vendor and interest pass runs only if the purpose pass succeeded.
        if (!checkPurposes(purposes, string, hasConsentBit) || !checkVendorsAndInterests(Arrays.asList(2, 7, 9, 10), string, purposeLegitimateInterests, hasConsentBit, hasConsentBit2)) {
            return false;
        }
        return true;
    }

    public final boolean hasProfilingConsent(Context context) {
        SharedPreferences preferences = PrefsBase.getPreferences(context);
        String string = preferences.getString("IABTCF_PurposeConsents", "");
        if (string == null) {
            string = "";
        }
        String vendorConsents = preferences.getString("IABTCF_VendorConsents", "");
        if (vendorConsents == null) {
            vendorConsents = "";
        }
        String vendorLegitimateInterests = preferences.getString("IABTCF_VendorLegitimateInterests", "");
        if (vendorLegitimateInterests == null) {
            vendorLegitimateInterests = "";
        }
        String purposeLegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "");
        if (purposeLegitimateInterests == null) {
            purposeLegitimateInterests = "";
        }
        boolean hasConsentBit = hasConsentBit(vendorConsents, 755);
        boolean hasConsentBit2 = hasConsentBit(vendorLegitimateInterests, 755);
        // Same flow as hasPersonalizedAdsConsent, but purposes 3 and 4 must also be consented
        // alongside 1.
        List<Integer> purposes = Arrays.asList(1, 3, 4);
        if (!checkPurposes(purposes, string, hasConsentBit) || !checkVendorsAndInterests(Arrays.asList(2, 7, 9, 10), string, purposeLegitimateInterests, hasConsentBit, hasConsentBit2)) {
            return false;
        }
        return true;
    }

    public final boolean isGdprApplicable(Context context) {
        // A missing key defaults to 0, so only a stored value of exactly 1 yields true.
        if (PrefsBase.getPreferences(context).getInt("IABTCF_gdprApplies", 0) == 1) {
            return true;
        }
        return false;
    }
}
