/*
 * Provides one process-wide RatioDeliveryBase configured for the alternate AdMob mediation slot.
 * Callers go through companion.getOrCreate, which builds the instance once and then returns that
 * same object on every later call. The instance is built from the app config URL, the file name
 * returned by AdsAppConfig, the user and password, the tag "AdMobMediationAlt" and the configured
 * ratio.
 */
package adapter.applovin;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;

import ads.AdsAppConfig;
import ads.AdsConfig;
import ads.RatioDeliveryBase;

public final class AdMobMediationAltProvider extends RatioDeliveryBase {
    /**
     * Volatile so that a thread which skips the lock in getOrCreate sees a fully built instance.
     */
    private static volatile AdMobMediationAltProvider instance;
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Double-checked locking so that only one instance is created
        public final AdMobMediationAltProvider getOrCreate(Context context, AdsConfig adsCfg) {
            // Only the first caller's context and config are used; later arguments are ignored
            // while an instance exists.
            AdMobMediationAltProvider instance = AdMobMediationAltProvider.getInstance();
            if (instance == null) {
                synchronized (this) {
                    instance = AdMobMediationAltProvider.getInstance();
                    if (instance == null) {
                        instance = new AdMobMediationAltProvider(context, adsCfg, null);
                        AdMobMediationAltProvider.setInstance(instance);
                    }
                }
            }
            return instance;
        }
    }

    private AdMobMediationAltProvider(Context context, AdsConfig adsCfg) {
        super(
                context,
                adsCfg.getAppConfigUrl(),
                AdsAppConfig.companion
                        .getOrCreate(context, adsCfg)
                        .getAdMobMedAltGudFile(),
                adsCfg.getUser(),
                adsCfg.getPass(),
                "AdMobMediationAlt",
                adsCfg.getAdMobMediationAlt().getRatio());
    }

    /**
     * Public entry to the private constructor; the marker is unused and getOrCreate passes null.
     */
    public AdMobMediationAltProvider(Context context, AdsConfig adsCfg, DefaultConstructorMarker marker) {
        this(context, adsCfg);
    }

    public static final AdMobMediationAltProvider getInstance() {
        return instance;
    }

    public static final void setInstance(AdMobMediationAltProvider adMobMediationAltProvider) {
        instance = adMobMediationAltProvider;
    }
}
