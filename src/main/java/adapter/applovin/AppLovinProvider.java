/*
 * Keeps one RatioDeliveryBase instance for AppLovin delivery, tagged "AppLovin". Its file name
 * comes from AdsAppConfig.getLzdFile and its ratio from the AppLovin section of AdsConfig.
 * companion.getOrCreate builds it on first use with double-checked locking and returns the same
 * object afterwards; getInstance returns null until that first call.
 */
package adapter.applovin;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;

import ads.AdsAppConfig;
import ads.AdsConfig;
import ads.RatioDeliveryBase;

public final class AppLovinProvider extends RatioDeliveryBase {
    /**
     * The volatile write in setInstance pairs with the unsynchronized read in getOrCreate.
     */
    private static volatile AppLovinProvider instance;
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Double-checked locking so that only one instance is created
        public final AppLovinProvider getOrCreate(Context context, AdsConfig adsCfg) {
            // The arguments matter only when this returns null; an existing instance is returned
            // unchanged.
            AppLovinProvider instance = AppLovinProvider.getInstance();
            if (instance == null) {
                synchronized (this) {
                    instance = AppLovinProvider.getInstance();
                    if (instance == null) {
                        instance = new AppLovinProvider(context, adsCfg, null);
                        AppLovinProvider.setInstance(instance);
                    }
                }
            }
            return instance;
        }
    }

    private AppLovinProvider(Context context, AdsConfig adsCfg) {
        super(
                context,
                adsCfg.getAppConfigUrl(),
                AdsAppConfig.companion.getOrCreate(context, adsCfg).getLzdFile(),
                adsCfg.getUser(),
                adsCfg.getPass(),
                "AppLovin",
                adsCfg.getAppLovin().getRatio());
    }

    /**
     * getOrCreate passes a null marker here; the parameter only distinguishes this public
     * constructor from the private one.
     */
    public AppLovinProvider(Context context, AdsConfig adsCfg, DefaultConstructorMarker marker) {
        this(context, adsCfg);
    }

    public static final AppLovinProvider getInstance() {
        return instance;
    }

    public static final void setInstance(AppLovinProvider appLovinProvider) {
        instance = appLovinProvider;
    }
}
