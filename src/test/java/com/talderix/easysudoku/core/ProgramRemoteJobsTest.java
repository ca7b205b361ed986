package com.talderix.easysudoku.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import app.clear.DialogScreen;
import app.clear.LanriViaDialog;
import app.clear.LanriViaPanel;
import app.clear.RewardDialog;
import app.game.NoticePrefs;
import app.lanrivia.LanriVia;
import app.lanrivia.LanriViaConfig;
import app.scroll.AbstractWidget;
import app.ui.stats.StatsScreen;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;
import com.talderix.easysudokunonomino.core.MyApp;
import com.talderix.firebase.FirebaseIdPrefs;
import host.ProgramHost;
import level.GameLevel;
import level.LevelScreen;
import level.LevelTile;
import remoteconfig.RemoteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The remote jobs from the program's start, its own URL settings pointed at a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ProgramHost.PHONE)
public class ProgramRemoteJobsTest {
    private final Map<String, String> served = new ConcurrentHashMap<>();
    private HttpServer server;
    private MyApp app;
    private static final String HOUSE_ADS_URL = LanriViaConfig.Companion.getUrl();

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = served.get(exchange.getRequestURI().getPath());
            byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = (MyApp) RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(app.getDiContainer(), "remoteCfgUrl", base + "/cfg.txt");
        ReflectionHelpers.setField(app.getDiContainer(), "taldaFenUrl", base + "/comp/");
        LanriViaConfig.Companion.setUrl(base + "/more_games.json");
        forget();
    }

    @After
    public void stop() {
        server.stop(0);
        LanriViaConfig.Companion.setUrl(HOUSE_ADS_URL);
        forget();
    }

    /** Drops singletons holding a test's application and texts. */
    private static void forget() {
        ReflectionHelpers.setStaticField(RemoteConfig.class, "instance", null);
        LanriViaConfig.Companion.reset();
        LanriVia.Companion.reset();
        FirebaseIdPrefs.setInstance(null);
        ReflectionHelpers.setStaticField(NoticePrefs.class, "instance", null);
    }

    private ProgramHost started() throws Exception {
        ProgramHost host = new ProgramHost();
        assertTrue(host.start());
        return host;
    }

    private static boolean shown(ProgramHost host, String dialog) {
        return ((AbstractWidget) ReflectionHelpers.getField(host.screen(DialogScreen.class), dialog)).isVisible();
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> (item.msg + item.throwable).contains(text));
    }

    /** Job 19: the fetched, cached config's notice shows once, then a minimum above this build asks to update. */
    @Test
    public void remoteNoticeOnceThenUpdatePrompt() throws Exception {
        served.put("/cfg.txt", "MinVersion\t240903\nNoticeId\t7\nNoticeText\tNew levels\n");
        ProgramHost host = started();
        boolean first = shown(host, "_messageDialog");
        while (new File(app.getFilesDir(), "cfg.txt").length() == 0) host.step("wait 100");
        // As in a new process, with no server: the config comes from the fetch's cache.
        served.clear();
        ReflectionHelpers.setStaticField(RemoteConfig.class, "instance", null);
        host.step("restart");
        // It shows at the first start that has the config.
        assertNotEquals(first, shown(host, "_messageDialog"));
        host.step("restart");
        assertFalse(shown(host, "_messageDialog"));
        assertTrue(shown(host, "_requestUpdateDialog"));
    }

    /** Jobs 18, 22: with this install's push token in the remote config, a start's compensation is granted by OK. */
    @Test
    public void crashCompensationForThisInstallsToken() throws Exception {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        served.put("/cfg.txt", "CrashComp\tother," + token + "\n");
        served.put("/comp/" + token, "30;Sorry");
        ProgramHost host = started();
        host.step("restart");
        // The token, fetched, is the crash reports' user id.
        assertTrue(logged("FirebaseCrashlytics", "user id " + token));
        host.step("restart");
        assertTrue(shown(host, "_compensationDialog"));
        int jewels = app.getPropertyData().getJewels();
        RewardDialog dialog = ReflectionHelpers.getField(host.screen(DialogScreen.class), "_compensationDialog");
        host.tap(dialog.getOkButton(), dialog);
        assertEquals(jewels + 30, app.getPropertyData().getJewels());
        assertFalse(dialog.isVisible());
    }

    /** Job 22: the start's analytics events reach the stand-in; an uncaught crash reaches crash reports. */
    @Test
    public void analyticsAndCrashesReachTheStandIns() throws Exception {
        started();
        assertTrue(logged("FirebaseAnalytics", "event APP_Init"));
        assertTrue(logged("FirebaseAnalytics", "event ZONING_AB_TEST_AdStartPoint"));
        // The program's handler, without the earlier tests' handlers it wraps.
        ReflectionHelpers.setField(Thread.getDefaultUncaughtExceptionHandler(), "defaultHandler", null);
        Thread crash = new Thread(() -> { throw new IllegalStateException("crash for the test"); });
        crash.start();
        crash.join();
        assertTrue(logged("FirebaseCrashlytics", "crash for the test"));
    }

    /** Job 17: the showcase JSON fetched at start gives the level screen a house-ad tile and its dialog. */
    @Test
    public void houseAdsFromTheRemoteShowcase() throws Exception {
        served.put("/more_games.json", "{\"Array\":[{\"AppId\":\"com.example.other\",\"ImgNo\":2,\"ImgLocale\":\"other_en.png\","
                + "\"TexW\":400,\"TexH\":200,\"Explanation\":\"Play\"}]}");
        // The banner image as an earlier start downloaded it (its host is fixed in the code).
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(new File(app.getFilesDir(), "other_en.png")));
        ProgramHost host = started();
        // The next start's dialogs read it.
        host.step("restart");
        host.step("back");
        host.tap(host.screen(StatsScreen.class).getPulseIndicator());
        Map<GameLevel, LevelTile> tiles = ReflectionHelpers.getField(host.screen(LevelScreen.class), "tiles");
        host.tap(tiles.get(GameLevel.HOUSE_AD));
        LanriViaDialog showcase = ReflectionHelpers.getField(host.screen(DialogScreen.class), "_lanriViaDialog");
        assertTrue(showcase.isVisible());
        List<LanriViaPanel> panels = ReflectionHelpers.getField(showcase, "showcases");
        assertEquals(1, panels.size());
        host.tap(panels.get(0).getGoStoreButton(), showcase);
        Intent store = shadowOf(host.activity()).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id=com.example.other&referrer="));
    }
}
