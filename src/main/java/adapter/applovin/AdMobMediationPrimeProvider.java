/*
 * Holds a single shared RatioDeliveryBase for the prime AdMob mediation slot.
 * companion.getOrCreate creates it lazily under a lock on the Companion object, and every later
 * call returns the stored object. The base class receives the app config URL, this slot's
 * AdsAppConfig file name, the credentials from AdsConfig, the tag "AdMobMediationPrime" and the
 * slot's ratio.
 */
package adapter.applovin;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;

import ads.AdsAppConfig;
import ads.AdsConfig;
import ads.RatioDeliveryBase;

public final class AdMobMediationPrimeProvider extends RatioDeliveryBase {
    /**
     * Read once outside the lock and again inside it; volatile makes the unlocked read see a
     * completely constructed provider.
     */
    private static volatile AdMobMediationPrimeProvider instance;
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Double-checked locking so that only one instance is created
        public final AdMobMediationPrimeProvider getOrCreate(Context context, AdsConfig adsCfg) {
            // Once set, the instance is returned regardless of the context and config passed now,
            // so config changes after the first call have no effect here.
            AdMobMediationPrimeProvider instance = AdMobMediationPrimeProvider.getInstance();
            if (instance == null) {
                synchronized (this) {
                    instance = AdMobMediationPrimeProvider.getInstance();
                    if (instance == null) {
                        instance = new AdMobMediationPrimeProvider(context, adsCfg, null);
                        AdMobMediationPrimeProvider.setInstance(instance);
                    }
                }
            }
            return instance;
        }
    }

    private AdMobMediationPrimeProvider(Context context, AdsConfig adsCfg) {
        super(
                context,
                adsCfg.getAppConfigUrl(),
                AdsAppConfig.companion
                        .getOrCreate(context, adsCfg)
                        .getAdMobMedPriGudFile(),
                adsCfg.getUser(),
                adsCfg.getPass(),
                "AdMobMediationPrime",
                adsCfg.getAdMobMediationPrime().getRatio());
    }

    public AdMobMediationPrimeProvider(Context context, AdsConfig adsCfg, DefaultConstructorMarker marker) {
        this(context, adsCfg);
    }

    public static final AdMobMediationPrimeProvider getInstance() {
        return instance;
    }

    /**
     * Overwrites the cached instance; storing null makes the next getOrCreate build a fresh one.
     */
    public static final void setInstance(AdMobMediationPrimeProvider adMobMediationPrimeProvider) {
        instance = adMobMediationPrimeProvider;
    }
}
