/*
 * Gives the process a single UnityAdsProvider built on RatioDeliveryBase and configured from
 * AdsConfig: the app config URL, the update file from AdsAppConfig, user and password, the name
 * "UnityAds" and the default Unity Ads placements. The private constructor is reached through
 * Companion.getInstance, which uses double-checked locking on the Companion object and the
 * volatile instance field.
 */
package adapter.applovin;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import ads.AdsAppConfig;
import ads.AdsConfig;
import ads.RatioDeliveryBase;

public final class UnityAdsProvider extends RatioDeliveryBase {
    /**
     * Volatile so that a thread reading outside the lock sees a fully constructed instance.
     */
    private static volatile UnityAdsProvider instance;
    public static final Companion Companion = new Companion(null);

    private UnityAdsProvider(Context context, AdsConfig config) {
        super(context,
                config.getAppConfigUrl(),
                AdsAppConfig.companion.getOrCreate(context, config).getUpdFile(),
                config.getUser(),
                config.getPass(),
                "UnityAds",
                config.getUnityAds().getDefaultPlacements()
        );
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The first call builds the provider from its arguments; later calls return the existing
         * one and ignore the context and config they are given.
         */
        public final UnityAdsProvider getInstance(Context context, AdsConfig adsCfg) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(adsCfg, "adsCfg");

            UnityAdsProvider result = UnityAdsProvider.getInstance();
            if (result == null) {
                synchronized (this) {
                    // Checked again under the lock so that two threads passing the first check do
                    // not both construct.
                    result = UnityAdsProvider.getInstance();
                    if (result == null) {
                        result = new UnityAdsProvider(context, adsCfg, (DefaultConstructorMarker) null);
                        UnityAdsProvider.setInstance(result);
                    }
                }
            }
            return result;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
    /**
     * Creates a new instance directly, without reading or setting the shared instance field.
     */
    public UnityAdsProvider(Context context, AdsConfig config, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, config);
    }

    public static final UnityAdsProvider getInstance() {
        return instance;
    }

    public static UnityAdsProvider getInstance(Context context, AdsConfig adsCfg) {
        return Companion.getInstance(context, adsCfg);
    }

    /**
     * Replaces the shared instance outside the Companion's lock.
     */
    public static final void setInstance(UnityAdsProvider unityAdsProvider) {
        instance = unityAdsProvider;
    }
}
