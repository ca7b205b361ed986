package com.talderix.easysudoku.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.clear.ClearDialog;
import app.clear.DialogScreen;
import app.clear.PlayDialog;
import app.game.BoardView;
import app.game.GameEngine;
import app.game.GameScreen;
import app.game.TourGuideOverlay;
import app.propertydata.PropertyData;
import app.ui.stats.StatsScreen;
import host.ProgramHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Job 8's app-open ad, the interstitial after a clear and the rewarded interstitial, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ProgramHost.PHONE)
public class ProgramAdsJobsTest {
    private final EasySudokuApplication app = (EasySudokuApplication) RuntimeEnvironment.getApplication();
    private ProgramHost host;

    /** The ads singletons a process builds once: a test's start builds its own, from its own files. */
    @Before
    @After
    public void forget() throws Exception {
        for (String name : new String[]{"ads.AdsAppConfig", "ads.AdsControllerPrefs", "ads.MaioCrashPrevent",
                "ads.MaioPlayable", "ads.MaioRatioDelivery", "adapter.applovin.AdMobProvider",
                "adapter.applovin.UnityAdsProvider", "adapter.applovin.AppLovinProvider"}) {
            ReflectionHelpers.setStaticField(Class.forName(name), "instance", null);
        }
    }

    /** A remote ads config text as an earlier start fetched and cached it. */
    private void cached(String file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), file))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private PropertyData data() {
        return app.getPropertyData();
    }

    /** AdMob heads the cached ads config, and its zones include the given one; the given clears were made. */
    private void admobWith(String zone, String config, int cleared) throws Exception {
        cached("esn1_ads_adn.txt", "IS1\tadmob:1\nIS2\tunityads:1\nRW1\tadmob:1\nRW2\tunityads:1\n" + config);
        cached("esn1_ads_gud.txt", "ALL_DESC\tesn1_interstitial:o:I,esn1_reward:x:R," + zone + ",\n");
        for (int game = 1; game <= cleared; game++) app.getPlayData().restoreRecord(1, game, 3);
    }

    /** Job 8: with an app-open zone in the ads config, one cleared game activates the app-open ad. */
    @Test
    public void appOpenAdShowsOnAResumeUnlessAdsAreRemoved() throws Exception {
        admobWith("esn1_app_open:AppOpen:A", "OpenAdActivateClearedGames\t0\nOpenAdShowIntervalMinutes\t0\n", 1);
        host = new ProgramHost();
        assertTrue(host.start());
        // Leaving saves the activation; the next return loads the ad, the one after shows it.
        host.step("pause");
        host.step("resume");
        assertEquals(0, data().getAppOpenAdCount());
        host.step("pause");
        host.step("resume");
        assertEquals(1, data().getAppOpenAdCount());
        // Ads removed (a purchase): no app-open ad any more.
        data().markInitialized();
        host.step("pause");
        host.step("resume");
        host.step("pause");
        host.step("resume");
        assertEquals(1, data().getAppOpenAdCount());
    }

    private static <T> T part(Iterable<?> parts, Class<T> type) {
        for (Object part : parts) {
            if (type.isInstance(part)) return type.cast(part);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Job 8: past the first two games, outside the A/B group that waits for 10 clears (odd install time), with
     * the interstitial interval over since the last ad, a cleared puzzle brings the ads break with an
     * interstitial, then the clear dialog.
     */
    @Test
    public void interstitialBeforeTheClearDialog() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 1L;
        // The first two games of level 1 cleared earlier.
        admobWith("esn1_app_open:AppOpen:A", "", 2);
        host = new ProgramHost();
        assertTrue(host.start());
        host.step("back");
        host.tap(host.screen(StatsScreen.class).getPulseIndicator());
        host.step("tap 540 564");
        host.step("wait 1500");
        host.step("tap 660 1500");
        PlayDialog dialog = part(host.screen(DialogScreen.class), PlayDialog.class);
        host.tap(dialog.getTopButton(), dialog);
        host.step("wait 2000");
        GameScreen game = host.screen(GameScreen.class);
        TourGuideOverlay tour = part(game, TourGuideOverlay.class);
        if (tour.isVisible()) {
            host.tap(tour.getNextButton(), tour);
            host.tap(tour.getSkipButton(), tour);
        }
        // The app has been running for eleven minutes, one past the interval.
        app.setLaunchTimeValue(System.currentTimeMillis() - 11 * 60_000L);
        int seen = data().totalInterstitialCount();
        BoardView board = ReflectionHelpers.getField(game, "board");
        byte[] solution = ((GameEngine) ReflectionHelpers.getField(game, "engine")).getSolution();
        host.setStepWait(100);
        for (int cell = 0; cell < 81; cell++) {
            if (board.getCellValue(cell) != 0) continue;
            host.step("tap " + (cell % 9 * 120 + 60) + " " + (216 + cell / 9 * 120 + 60));
            host.step("tap " + ((solution[cell] - 1) * 120 + 60) + " 1500");
        }
        // The celebration, then the ads break shows the interstitial; the clear dialog waits for it.
        ClearDialog clear = part(host.screen(DialogScreen.class), ClearDialog.class);
        for (int i = 0; i < 30 && data().totalInterstitialCount() == seen; i++) host.step("wait 1000");
        assertEquals(seen + 1, data().totalInterstitialCount());
        assertFalse(clear.isVisible());
        host.step("wait 8000");
        assertTrue(clear.isVisible());
    }

    /**
     * Job 8: with a rewarded-interstitial zone in the ads config, a player past three clears who has stars
     * is offered jewels for an ad on opening the login bonus; the count-down runs out and the ad pays.
     */
    @Test
    public void rewardedInterstitialAtTheLoginBonus() throws Exception {
        admobWith("esn1_rewarded_interstitial:r:RI", "", 4);
        host = new ProgramHost();
        assertTrue(host.start());
        app.clear.GameScreen bonus = part(host.screen(DialogScreen.class), app.clear.GameScreen.class);
        // Three stars; the tap's release loads the ad ahead. Back closes their purchase dialog, then the bonus.
        host.tap(bonus.getCenterButton(), bonus);
        host.step("back");
        host.step("back");
        int jewels = data().getJewels();
        int rewards = data().totalRewardCount();
        host.tap(host.screen(StatsScreen.class).getSparkleCaption());
        host.step("wait 6000");
        assertEquals(rewards + 1, data().totalRewardCount());
        // The pay is a multiple of 4 up to the reward cap of 5.
        assertEquals(jewels + 4, data().getJewels());
    }
}
