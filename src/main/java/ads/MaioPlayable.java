package ads;

import android.content.Context;

import app.config.ConfigKey;
import app.config.TextConfig;

import kotlin.jvm.internal.Intrinsics;

/**
 * Remote switch for maio, read from appConfigUrl + prefix + "_maio.txt". Its "Playable" entry
 * turns maio off when false; without a fetched file maio stays playable.
 */
public final class MaioPlayable extends TextConfig {

    private static volatile MaioPlayable instance = null;

    private static final ConfigKey playableKey = new ConfigKey("Playable", true);

    private final AdsConfig adsCfg;

    private MaioPlayable(Context context, AdsConfig adsCfg) {
        super(context,
                adsCfg.getAppConfigUrl() + adsCfg.getAppFilePrefix() + "_maio.txt",
                adsCfg.getUser(),
                adsCfg.getPass());
        this.adsCfg = adsCfg;
    }

    /** Only the first call's context and adsCfg are used. */
    public static MaioPlayable getOrCreate(Context context, AdsConfig adsCfg) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adsCfg, "adsCfg");
        MaioPlayable it = instance;
        if (it == null) {
            synchronized (MaioPlayable.class) {
                it = instance;
                if (it == null) {
                    it = new MaioPlayable(context, adsCfg);
                    instance = it;
                }
            }
        }
        return it;
    }

    public boolean isAvailable() {
        return getBoolean(playableKey);
    }

    /** Same refresh interval as MaioCrashPrevent: every fetch in debug mode, else twice a day. */
    public void scheduleUpdate(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        refreshCache(context, adsCfg.isDebugMode() ? 0L : 43200L, MaioNoOpCallback.instance);
    }
}
