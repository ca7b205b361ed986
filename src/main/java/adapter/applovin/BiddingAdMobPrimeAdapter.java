/*
 * Prime-slot counterpart of BiddingAdMobAltAdapter, reporting "OpenBiddingAdMob_Prime". It hands
 * ConsentMediationAdapter the shared AdMobMediationPrimeProvider, the key "admobmediationprime",
 * the name "AdMobMediationPrime" and a true flag, where the alternate adapter passes false.
 */
package adapter.applovin;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;

import ads.AdEventListener;
import ads.AdNetwork;
import ads.AdsConfig;

public final class BiddingAdMobPrimeAdapter extends ConsentMediationAdapter {
    private final String biddingName;
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public BiddingAdMobPrimeAdapter(
            Context context,
            AdsConfig adsCfg,
            AdEventListener adsMuteController,
            AdNetwork adsControllerCallable) {
        // Creates the prime provider on first use, so the first adapter's context and config
        // decide its settings.
        super(adsCfg, adsMuteController, adsControllerCallable,
                AdMobMediationPrimeProvider.companion.getOrCreate(context, adsCfg), "admobmediationprime",
                "AdMobMediationPrime", true);
        this.biddingName = "OpenBiddingAdMob_Prime";
    }

    @Override
    protected String getBiddingName() {
        return this.biddingName;
    }
}
