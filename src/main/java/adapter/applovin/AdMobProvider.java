/*
 * Lazily creates and caches the RatioDeliveryBase used by the plain AdMob adapter, tagged "AdMob"
 * and configured from AdsConfig and the file name from AdsAppConfig.getGudFile. AdMobAdapter2
 * obtains it through companion.getOrCreate, so all AdMobAdapter2 instances share this one object.
 */
package adapter.applovin;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;

import ads.AdsAppConfig;
import ads.AdsConfig;
import ads.RatioDeliveryBase;

public final class AdMobProvider extends RatioDeliveryBase {
    private static volatile AdMobProvider instance;
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Double-checked locking so that only one instance is created
        public final AdMobProvider getOrCreate(Context context, AdsConfig adsCfg) {
            // Fast path without locking; the synchronized block rechecks because another thread
            // may have created the instance between the two reads.
            AdMobProvider instance = AdMobProvider.getInstance();
            if (instance == null) {
                synchronized (this) {
                    instance = AdMobProvider.getInstance();
                    if (instance == null) {
                        instance = new AdMobProvider(context, adsCfg, null);
                        AdMobProvider.setInstance(instance);
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Calling AdsAppConfig.companion.getOrCreate here also builds that shared config if nothing
     * has requested it yet.
     */
    private AdMobProvider(Context context, AdsConfig adsCfg) {
        super(
                context,
                adsCfg.getAppConfigUrl(),
                AdsAppConfig.companion.getOrCreate(context, adsCfg).getGudFile(),
                adsCfg.getUser(),
                adsCfg.getPass(),
                "AdMob",
                adsCfg.getAdMob().getRatio());
    }

    public AdMobProvider(Context context, AdsConfig adsCfg, DefaultConstructorMarker marker) {
        this(context, adsCfg);
    }

    public static final AdMobProvider getInstance() {
        return instance;
    }

    /**
     * Public, so any caller can replace or clear the cached provider outside the lock.
     */
    public static final void setInstance(AdMobProvider adMobProvider) {
        instance = adMobProvider;
    }
}
