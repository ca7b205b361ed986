/*
 * Limits rewards with a counter that restarts after an hour's gap. The counter is kept in memory
 * and mirrored to RewardPrefs under 'Count' and 'Time'. The shared instance loads both values when
 * first created. recordReward updates them, isAvailable reports whether the count is still under
 * 10, getRemainingCooldown measures from the last reward, and resetCount zeroes the count alone.
 */
package ads;

import android.content.Context;

import logging.LogLevel;
import logging.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class RewardLimiter {

    private static volatile RewardLimiter instance = null;

    public static final RewardLimiterFactory companion = new RewardLimiterFactory();

    private int count;
    private long lastTime;

    private RewardLimiter(Context context) {
        RewardPrefs.RewardPrefsFactory rewardPrefsFactory = RewardPrefs.companion;
        this.count = rewardPrefsFactory.getOrCreate(context).getInt("Count", 0);
        this.lastTime = rewardPrefsFactory.getOrCreate(context).getLong("Time", 0L);
    }

    public static final class RewardLimiterFactory {

        private RewardLimiterFactory() {
        }

        public final RewardLimiter getOrCreate(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            RewardLimiter it = RewardLimiter.instance;
            if (it == null) {
                synchronized (this) {
                    it = RewardLimiter.instance;
                    if (it == null) {
                        RewardLimiter fresh = new RewardLimiter(context);
                        RewardLimiter.instance = fresh;
                        it = fresh;
                    }
                }
            }
            return it;
        }
    }

    // Counts a reward; the count restarts once an hour has passed since the last one.
    public final boolean recordReward(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        long now = System.currentTimeMillis();
        // 'Time' is stored here on a reset and again below when the limit is reached, but not on
        // other calls. After a restart, lastTime can therefore load a value older than the last
        // reward.
        if (now - this.lastTime > 3600000L) {
            this.count = 0;
            RewardPrefs.companion.getOrCreate(context).putLong("Time", now);
        }
        this.count++;
        this.lastTime = now;
        // The result reflects the count after this reward: at count 9, a tenth reward raises it to
        // 10, returns false and saves 'Time'.
        boolean availableAfter = isAvailable();
        RewardPrefs.companion.getOrCreate(context).putInt("Count", this.count);
        if (!availableAfter) {
            RewardPrefs.companion.getOrCreate(context).putLong("Time", this.lastTime);
        }
        logReward("Reward count: " + this.count);
        return availableAfter;
    }

    public final long getRemainingCooldown() {
        long now = System.currentTimeMillis();
        // 3600000 ms minus the time since the last reward. The result goes negative once that much
        // time has passed.
        return 3600000L - (now - this.lastTime);
    }

    public final boolean isAvailable() {
        return this.count < 10;
    }

    /**
     * lastTime and the stored 'Time' stay as they were.
     */
    public final void resetCount(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.count = 0;
        RewardPrefs.companion.getOrCreate(context).putInt("Count", this.count);
    }

    private final void logReward(String msg) {
        Logger.INSTANCE.log(LogLevel.INFO, "AdsReward", msg);
    }
}
