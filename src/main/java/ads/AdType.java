/*
 * Lists the ad kinds, each tagged with a short sign string, and offers a reverse lookup from sign
 * to kind through the companion.
 */
package ads;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public enum AdType {
    Interstitial("o"),

    Reward("x"),

    RewardedInterstitial("r"),

    AppOpenAd("AppOpen");

    private static final EnumEntries<AdType> entries = EnumEntriesKt.enumEntries(AdType.values());

    public static final AdTypeLookup companion = new AdTypeLookup();

    private final String sign;

    AdType(String sign) {
        this.sign = sign;
    }

    public static EnumEntries<AdType> getEntries() {
        return entries;
    }

    public final String getSign() {
        return sign;
    }

    public static final class AdTypeLookup {

        private AdTypeLookup() {
        }

        /**
         * Scans the entries in declaration order and compares with equals, so the match is exact
         * and case-sensitive: "r" gives RewardedInterstitial, while "R" or any unknown sign gives
         * null.
         */
        public final AdType fromSign(String sign) {
            Intrinsics.checkNotNullParameter(sign, "sign");
            EnumEntries<AdType> adTypeEntries = AdType.getEntries();
            Iterator<AdType> it = adTypeEntries.iterator();
            while (it.hasNext()) {
                AdType adType = it.next();
                if (Intrinsics.areEqual(adType.getSign(), sign)) {
                    return adType;
                }
            }
            return null;
        }
    }
}
