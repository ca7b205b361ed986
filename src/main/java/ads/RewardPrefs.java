/*
 * Gives RewardLimiter a single preferences store, built on PrefsBase and named from the package
 * name plus '_AdsRewardSharedPrefs'. The factory builds it under a lock on first use, so every
 * caller shares the instance made with the first context.
 */
package ads;

import android.content.Context;

import prefs.PrefsBase;

import kotlin.jvm.internal.Intrinsics;

public final class RewardPrefs extends PrefsBase {

    private static volatile RewardPrefs instance = null;

    public static final RewardPrefsFactory companion = new RewardPrefsFactory();

    private RewardPrefs(Context context) {
        super(context, context.getPackageName() + "_" + "AdsRewardSharedPrefs");
    }

    public static final class RewardPrefsFactory {

        private RewardPrefsFactory() {
        }

        /**
         * RewardLimiter calls this on every write rather than keeping the result; after the first
         * call, each call returns the same store.
         */
        public final RewardPrefs getOrCreate(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            RewardPrefs it = RewardPrefs.instance;
            if (it == null) {
                synchronized (this) {
                    it = RewardPrefs.instance;
                    if (it == null) {
                        RewardPrefs fresh = new RewardPrefs(context);
                        RewardPrefs.instance = fresh;
                        it = fresh;
                    }
                }
            }
            return it;
        }
    }
}
