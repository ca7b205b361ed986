/*
 * Adapter for the alternate AdMob mediation slot that reports the bidding name
 * "OpenBiddingAdMob_Alt". It passes the shared AdMobMediationAltProvider, the key
 * "admobmediationalt", the name "AdMobMediationAlt" and a false flag to ConsentMediationAdapter.
 * It answers getBiddingName from a field set in the constructor.
 */
package adapter.applovin;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;

import ads.AdEventListener;
import ads.AdNetwork;
import ads.AdsConfig;

public final class BiddingAdMobAltAdapter extends ConsentMediationAdapter {
    private final String biddingName;
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public BiddingAdMobAltAdapter(
            Context context,
            AdsConfig adsCfg,
            AdEventListener adsMuteController,
            AdNetwork adsControllerCallable) {
        super(adsCfg, adsMuteController, adsControllerCallable,
                AdMobMediationAltProvider.companion.getOrCreate(context, adsCfg), "admobmediationalt",
                "AdMobMediationAlt", false);
        this.biddingName = "OpenBiddingAdMob_Alt";
    }

    /**
     * Returns the fixed name stored at construction, the same for every instance.
     */
    @Override
    protected String getBiddingName() {
        return this.biddingName;
    }
}
