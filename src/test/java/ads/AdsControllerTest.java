/*
 * Drives AdsController end to end under Robolectric. Each test's ad-network slots and thresholds
 * come from a cached remote config text, because the fixture's refresh URL cannot be reached.
 * Every test first clears the ad singletons. Through the global count listener, each ad that
 * counts as shown is recorded in events as a "network type" string. After each asynchronous call
 * the main looper is stepped, so callbacks have run before the asserts. The three tests cover
 * interstitial fallback between slots, rewarded-interstitial offers and their counts, and when the
 * app-open ad is switched on.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlinx.coroutines.CompletableDeferredKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled in order by the listener set in setUp, so it lists only the ads counted in the
     * current test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Must come before any controller is built. Otherwise singletons left by an earlier test
        // would carry its prefs and config into this one.
        AdsFixture.resetSingletons();
        AdCountListenerHolder.INSTANCE.setListener((type, adn) -> events.add(adn + " " + type));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The slot text is cached as t_adn.txt before the controller is constructed, because the
     * cached file is read when its config is built.
     */
    private AdsController controller(String adn, String... adnList) throws Exception {
        AdsFixture.cache(context, "t_adn.txt", adn);
        AdsController ac = new AdsController(context, AdsFixture.config(adnList));
        ac.resumeActivity(activity);
        return ac;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so callbacks posted there by a load or show
        // have run before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialFallsFromAnUnstartedMaioPrimeToUnityAlt1AndTheRewardComesFromMaioThen() throws Exception {
        // Slots from the config: Prime maio (never started, so its loads fail), Alt1 unityads.
        AdsController ac = controller("IS1\tmaio:1\nRW1\tmaio:1\nIS2\tunityads:1\nRW2\tapplovin:1\n",
                "maio", "unityads", "applovin");
        CountDownLatch latch = new CountDownLatch(1);
        List<String> failures = new ArrayList<>();
        ac.loadInterstitial(activity, latch, reason -> { failures.add(reason); return Unit.INSTANCE; });
        idle();
        // A count of zero shows the load finished even though the maio Prime slot failed, because
        // the unityads Alt1 slot loaded.
        assertEquals(0, latch.getCount());
        ac.showInterstitial(activity, reason -> { failures.add(reason); return Unit.INSTANCE; },
                () -> { failures.add("play"); return Unit.INSTANCE; }, 10L);
        idle();
        // Exactly one interstitial was counted, and it came from unityads, not from the Prime
        // slot.
        assertEquals(List.of("unityads Interstitial"), events);

        // The failed load started maio, so now the Prime slot plays the reward itself.
        List<String> reward = new ArrayList<>();
        ac.showRewardedAd(activity, () -> { reward.add("earned"); return Unit.INSTANCE; },
                adn -> { reward.add("skipped"); return Unit.INSTANCE; },
                (adn, msg) -> { reward.add("error " + msg); return Unit.INSTANCE; });
        idle();
        // Only the earned callback ran. The skip and error callbacks did not.
        assertEquals(List.of("earned"), reward);
        assertEquals("maio Reward", events.get(1));
        // None of the interstitial callbacks that write to failures ran, including the one that
        // adds "play".
        assertTrue(failures.isEmpty());
    }

    @Test
    public void rewardedInterstitialOffersFollowTheirIntervalsAndTheAcceptedDeclinedCounts() throws Exception {
        // Cached before the controller is built, so the rewarded-interstitial zones come from this
        // text.
        AdsFixture.cache(context, "t_gud.txt", "ALL_DESC\tis:o:is,rw:x:rw,ris:r:ris,\n");
        AdsController ac = controller("IS1\tadmob:1\nRW1\tadmob:1\nIS2\tunityads:1\nRW2\tapplovin:1\n",
                "admob", "unityads", "applovin");
        List<String> seen = new ArrayList<>();
        assertTrue(ac.isRewardedInterstitialReady(false));
        // isRewardedInterstitialReady already answers true, yet the show returns false until
        // preloadRewardedInterstitial has run.
        assertFalse(ac.showRewardedInterstitial(activity, 5, "Shop", true, () -> CompletableDeferredKt.CompletableDeferred(true),
                () -> Unit.INSTANCE, adn -> Unit.INSTANCE, (adn, msg) -> Unit.INSTANCE, () -> Unit.INSTANCE));
        assertTrue(ac.preloadRewardedInterstitial(activity));
        idle();

        // Declined: the trigger waits its interval and declines now outnumber acceptances.
        assertTrue(ac.showRewardedInterstitial(activity, 5, "Shop", true, () -> CompletableDeferredKt.CompletableDeferred(false),
                () -> Unit.INSTANCE, adn -> Unit.INSTANCE, (adn, msg) -> Unit.INSTANCE,
                () -> { seen.add("unlocked"); return Unit.INSTANCE; }));
        idle();
        assertEquals(List.of("unlocked"), seen);
        // Only the declined trigger, Shop, is switched off. Opening stays enabled.
        assertFalse(ac.isTriggerEnabled("Shop"));
        assertTrue(ac.isTriggerEnabled("Opening"));
        // Readiness also turns false after the decline. The preloaded ad is still the one shown on
        // the accepted offer below.
        assertFalse(ac.isRewardedInterstitialReady(false));

        // Accepted: the preloaded ad shows and rewards, and the counts are even again.
        assertTrue(ac.showRewardedInterstitial(activity, 5, "Opening", false, () -> CompletableDeferredKt.CompletableDeferred(true),
                () -> { seen.add("earned"); return Unit.INSTANCE; }, adn -> Unit.INSTANCE, (adn, msg) -> Unit.INSTANCE,
                () -> Unit.INSTANCE));
        idle();
        assertEquals(List.of("unlocked", "earned"), seen);
        // Only the accepted offer counted an ad. The declined one left no event.
        assertEquals(List.of("admob RewardedInterstitial"), events);
        assertTrue(ac.isRewardedInterstitialReady(false));
        assertTrue(ac.isTriggerEnabled("Opening"));

        // isRewardedAdReady answers false before isFreeJewelAdReady is called and true right
        // after, with no idle between. The order of these three lines therefore matters.
        assertFalse(ac.isRewardedAdReady(false));
        assertTrue(ac.isFreeJewelAdReady());
        assertTrue(ac.isRewardedAdReady(false));
    }

    @Test
    public void appOpenAdIsActivatedOnlyPastTheClearedGamesAndUnderTheInterstitialThresholds() throws Exception {
        // Activation needs more than 5 cleared games. It is cancelled at 10 interstitials, or at
        // an interstitial-to-games ratio of 0.5 or more.
        AdsController ac = controller("IS1\tunityads:1\nRW1\tunityads:1\nIS2\tapplovin:1\nRW2\ttapjoy:1\n"
                + "OpenAdActivateClearedGames\t5\nOpenAdDeactivateIsCount\t10\nOpenAdDeactivateIsRatio\t0.5\n",
                "unityads", "applovin", "tapjoy");
        android.content.SharedPreferences prefs =
                context.getSharedPreferences(context.getPackageName() + "_AdsControllerSharedPrefs", 0);
        // 6 games and 2 interstitials: 6 is past 5, and the ratio 2/6 ≈ 0.33 is below 0.5, so the
        // flag is set.
        ac.saveRemoveAdsStatus(6, 2, false);
        assertTrue(prefs.getBoolean("AppOpenAdActivated", false));
        // A null games count leaves the stored flag as it was.
        ac.saveRemoveAdsStatus(null, 2, false);
        assertTrue(prefs.getBoolean("AppOpenAdActivated", false));
        // 5 games is not past 5, so the flag is cleared even though the count is 0.
        ac.saveRemoveAdsStatus(5, 0, false);
        assertFalse(prefs.getBoolean("AppOpenAdActivated", true));
        // 10 interstitials reach the count threshold, although the ratio 10/30 is below 0.5.
        ac.saveRemoveAdsStatus(30, 10, false);
        assertFalse(prefs.getBoolean("AppOpenAdActivated", true));
        // The ratio 4/8 equals 0.5, so the flag is cleared.
        ac.saveRemoveAdsStatus(8, 4, false);
        assertFalse(prefs.getBoolean("AppOpenAdActivated", true));
        // With the last argument true, the flag is cleared despite the same counts that set it
        // first.
        ac.saveRemoveAdsStatus(6, 2, true);
        assertFalse(prefs.getBoolean("AppOpenAdActivated", true));
    }
}
