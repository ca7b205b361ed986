/*
 * Checks two persisted ad rules directly. Each test seeds SharedPreferences or a cached config
 * text, then rebuilds the singletons to show that the stored state is read back. RewardLimiter
 * counts rewards within an hour-long window. MaioRatioDelivery builds its maio zone lists from the
 * remote text and picks the interstitial type ratio from a log of plays.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshSingletons() throws Exception {
        AdsFixture.resetSingletons();
    }

    /**
     * Joins zone ids with spaces, so a whole zone array can be compared as one string.
     */
    private static String ids(ZoneInfo[] zones) {
        List<String> ids = new ArrayList<>();
        for (ZoneInfo zone : zones) ids.add(zone.getZoneId());
        return String.join(" ", ids);
    }

    @Test
    public void rewardLimiterAllowsTenRewardsInAnHourWindowThenStartsANewWindow() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_AdsRewardSharedPrefs", 0);
        long now = System.currentTimeMillis();
        // Nine rewards with the window begun ten minutes ago: one more fits. Recording it fills
        // the window, and recordReward answers false because the window is unchanged.
        prefs.edit().putInt("Count", 9).putLong("Time", now - 10 * 60_000L).commit();
        RewardLimiter limiter = RewardLimiter.companion.getOrCreate(context);
        assertTrue(limiter.isAvailable());
        assertFalse(limiter.recordReward(context));
        assertFalse(limiter.isAvailable());
        assertTrue(limiter.getRemainingCooldown() > 0);

        AdsFixture.resetSingletons();
        // 61 minutes puts the stored window past the hour. isAvailable still answers false for the
        // full count, but recording starts a new window, answers true and resets Count to 1.
        prefs.edit().putInt("Count", 10).putLong("Time", now - 61 * 60_000L).commit();
        limiter = RewardLimiter.companion.getOrCreate(context);
        assertFalse(limiter.isAvailable());
        assertTrue(limiter.recordReward(context));
        assertEquals(1, prefs.getInt("Count", -1));
    }

    @Test
    public void maioZonesAndInterstitialTypeComeFromTheRemoteTextAndTheCompletionLog() throws Exception {
        // The entry bad:q:x yields no zone, as findZone shows. The listed zones keep their order
        // a1 b1 c1.
        AdsFixture.cache(context, "t_mrd.txt", "ALL_DESC\ta1:o:skipA,b1:x:rewardB,c1:o:skipC,bad:q:x,\n"
                + "IS_Skip\tc1:3,a1,\nIS_NotSkip\tb1:2,\nIS_Type_A\t0:3\n");
        MaioRatioDelivery delivery = MaioRatioDelivery.companion.getOrCreate(context, AdsFixture.config("maio"));
        assertEquals("a1 b1 c1", ids(delivery.getDescendingZones()));
        assertNull(delivery.findZone("bad"));
        Pair<ZoneInfo[], String> skippable = delivery.getSkippablePicker();
        assertEquals("c1 a1", ids(skippable.getFirst()));
        // Weights follow the picker order. c1 carries 3, a1 has none and counts as 1, and each
        // weight is followed by a colon.
        assertEquals("3:1:", skippable.getSecond());
        assertEquals("skipC", delivery.getFirstSkippableZone().getName());
        assertEquals(AdType.Reward, delivery.getFirstNotSkippableZone().getAdType());

        // A short log counts as all completed: type A, here from the remote text.
        assertEquals("0:3", delivery.getInterstitialTypeRatio2());
        delivery.countUp(true, AdType.Interstitial, false);
        delivery.countUp(true, AdType.Interstitial, false);
        // Two plays logged with the last flag false turn the answer from the remote 0:3 into 1:0.
        // One more with the flag true gives 0:1.
        assertEquals("1:0", delivery.getInterstitialTypeRatio2());
        delivery.countUp(true, AdType.Interstitial, true);
        assertEquals("0:1", delivery.getInterstitialTypeRatio2());
        delivery.countUp(true, AdType.Reward, true);
        delivery.countUp(false, AdType.Interstitial, false);
        // Window -2,-2,2,1: one completed of three interstitials gives type B (default 1:2).
        assertEquals("1:2", delivery.getInterstitialTypeRatio2());

        AdsFixture.resetSingletons();
        // A rebuilt instance still answers 1:2, so the play log survives the reset.
        assertEquals("1:2", MaioRatioDelivery.companion.getOrCreate(context, AdsFixture.config("maio")).getInterstitialTypeRatio2());
    }
}
