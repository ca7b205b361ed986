/*
 * Checks the consent checker against IAB TCF data stored in default SharedPreferences: purpose and
 * vendor bit strings for consent and for legitimate interest, plus the gdprApplies flag. bits
 * builds those strings with '1' at chosen 1-based positions. store writes all five keys in one
 * edit, and each case overwrites the one before it.
 */
package app.consent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TcfConsentCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Used as a singleton; each check reads preferences through the context it is given.
     */
    private final TcfConsentChecker checker = TcfConsentChecker.instance;

    /** '1' at the given 1-based positions of a string of the given length. */
    private static String bits(int length, int... positions) {
        char[] chars = new char[length];
        Arrays.fill(chars, '0');
        for (int position : positions) {
            // Positions are 1-based as in TCF strings, so position 1 sets index 0; a position
            // beyond the length throws.
            chars[position - 1] = '1';
        }
        return new String(chars);
    }

    private void store(String purposes, String purposeLi, String vendors, String vendorLi) {
        // All keys go in one edit written with commit, so no check sees a mix of two cases.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_PurposeLegitimateInterests", purposeLi)
                .putString("IABTCF_VendorConsents", vendors)
                .putString("IABTCF_VendorLegitimateInterests", vendorLi)
                .putInt("IABTCF_gdprApplies", 1)
                .commit();
    }

    @Test
    public void noStoredStringsMeanNoConsentAndNoGdpr() {
        assertFalse(checker.hasPersonalizedAdsConsent(context));
        assertFalse(checker.isGdprApplicable(context));
    }

    @Test
    public void personalizedAdsNeedPurposeOneAndGoogleVendor() {
        // purposes 2, 7, 9, 10 on legitimate interest; profiling also needs consent to 3 and 4
        store(bits(10, 1), bits(10, 2, 7, 9, 10), bits(755, 755), bits(755, 755));
        // Example: purpose 1 by consent and vendor 755 set in both vendor strings are enough for
        // personalized ads but not for profiling.
        assertTrue(checker.isGdprApplicable(context));
        assertTrue(checker.hasPersonalizedAdsConsent(context));
        assertFalse(checker.hasProfilingConsent(context));

        // Consent to purposes 1, 2, 3, 4, 7, 9 and 10 with empty legitimate-interest strings
        // grants profiling, because consent alone covers those purposes.
        store(bits(10, 1, 2, 3, 4, 7, 9, 10), "", bits(755, 755), "");
        assertTrue(checker.hasProfilingConsent(context));

        // vendor 755 missing (string too short) refuses everything
        store(bits(10, 1, 2, 3, 4, 7, 9, 10), "", bits(754, 754), "");
        // The purposes are the same as in the profiling case, so only the vendor bit causes this
        // refusal.
        assertFalse(checker.hasPersonalizedAdsConsent(context));

        // legitimate interest in a purpose without the vendor's legitimate interest is not enough
        store(bits(10, 1), bits(10, 2, 7, 9, 10), bits(755, 755), "");
        assertFalse(checker.hasPersonalizedAdsConsent(context));
    }
}
