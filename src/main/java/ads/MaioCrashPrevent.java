/*
 * Checks the app's cached token against a comma-separated list held in a remote text config,
 * through one shared instance. The config is read from appConfigUrl plus the file prefix plus
 * '_acp.txt', using the AdsConfig credentials. scheduleUpdate asks the inherited TextConfig to
 * refresh it, and isMaioMatched compares the token returned by the given function against each
 * item of the entry under maioKey.
 */
package ads;

import android.content.Context;

import app.config.ConfigKey;
import app.config.TextConfig;
import logging.LogLevel;
import logging.Logger;
import app.sudoku.util.BillingMessages;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class MaioCrashPrevent extends TextConfig {

    private static volatile MaioCrashPrevent instance = null;

    public static final MaioCrashPreventFactory companion = new MaioCrashPreventFactory();

    private static final ConfigKey maioKey = new ConfigKey("maio", "");

    private final AdsConfig adsCfg;

    private MaioCrashPrevent(Context context, AdsConfig adsCfg) {
        super(context,
                adsCfg.getAppConfigUrl() + adsCfg.getAppFilePrefix() + "_acp.txt",
                adsCfg.getUser(),
                adsCfg.getPass());
        this.adsCfg = adsCfg;
    }

    public final void scheduleUpdate(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Debug builds pass an interval of 0 to refreshCache and other builds pass 43200, together
        // with a callback that ignores its result.
        long interval = adsCfg.isDebugMode() ? 0L : 43200L;
        refreshCache(context, interval, MaioNoOpCallback.instance);
    }

    // True when the cached token is listed in the comma-separated "maio" config entry.
    public final boolean isMaioMatched(Context context, Function1 getTokenCache) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(getTokenCache, "getTokenCache");
        try {
            // A null token returns false without reading the config. A result that is not a String
            // throws ClassCastException, which the catch below turns into a logged false.
            String gameToken = (String) getTokenCache.invoke(context);
            if (gameToken != null) {
                String blocklist = getString(maioKey);
                CharSequence blocklistText = blocklist;
                // An empty entry skips the split. Otherwise items are compared as they stand,
                // case-sensitive and untrimmed, so 't1, t2' does not match the token 't2'.
                if (blocklistText.length() > 0) {
                    String[] separators = {","};
                    List<String> blockedTokens = StringsKt.split(blocklist, separators, false, 0);
                    for (String it : blockedTokens) {
                        if (Intrinsics.areEqual(gameToken, it)) {
                            logDebug("Crash prevent. Maio is matched. return true. [" + gameToken + "]");
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception while reading the token or the entry is logged here, and the method
            // returns false in its place.
            logError(BillingMessages.companion.describe(ex));
        }
        return false;
    }

    private final void logDebug(String msg) {
        Logger.INSTANCE.log(LogLevel.DEBUG, "AdnCrashPrevent", msg);
    }

    private final void logError(String msg) {
        Logger.INSTANCE.log(LogLevel.ERROR, "AdnCrashPrevent", msg);
    }

    public static final class MaioCrashPreventFactory {

        private MaioCrashPreventFactory() {
        }

        /**
         * Same double-checked creation as the other singletons: the creating caller's adsCfg fixes
         * the file URL and the refresh interval.
         */
        public final MaioCrashPrevent getOrCreate(Context context, AdsConfig adsCfg) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(adsCfg, "adsCfg");
            MaioCrashPrevent it = MaioCrashPrevent.instance;
            if (it == null) {
                synchronized (this) {
                    it = MaioCrashPrevent.instance;
                    if (it == null) {
                        MaioCrashPrevent fresh = new MaioCrashPrevent(context, adsCfg);
                        MaioCrashPrevent.instance = fresh;
                        it = fresh;
                    }
                }
            }
            return it;
        }
    }
}
