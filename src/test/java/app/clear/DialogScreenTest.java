/*
 * Builds a DialogScreen for a 1280x1920 screen with no-op ad and game listeners and drives its
 * dialogs with simulated taps. Each tap first runs every dialog's frame animation to rest, touches
 * the button's scaled centre, then settles again. Asserts therefore see the state after the dialog
 * has closed or the next one has opened. Part events collect in events and purchase requests in
 * purchases. The tests cover the quit confirm, the clear dialog's next and retry routes, the heart
 * refill with jewels, the jewel store, and the house-ad list parsed from a local HTTP server.
 */
package app.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import app.ads.AdsListener;
import com.talderix.easysudokunonomino.core.MyApp;
import app.game.EscAutoPencilmarkConfirmListener;
import app.game.GameEngineControl;
import app.game.OnControlGameEngineListener;
import app.game.OnControlGameListener;
import app.gamedata.SudokuCell;
import app.lanrivia.Banner;
import app.lanrivia.LanriVia;
import app.lanrivia.LanriViaConfig;
import app.propertydata.IabItem;
import app.propertydata.ItemType;
import app.propertydata.PropertyData;
import app.sudoku.model.BackgroundPattern;
import app.sudoku.model.GameKind;
import level.GameLevel;
import app.scroll.AbstractDialogParts;
import button.AbstractButton;
import language.Language;
import numeric.NumericType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogScreenTest {
    /**
     * Ids passed to the parts listener, in order. The tests look for 3, 7 and 8.
     */
    private final List<Integer> events = new ArrayList<>();
    private final List<IabItem> purchases = new ArrayList<>();
    /**
     * The test application, whose PropertyData holds the hearts and jewels that the life dialog
     * spends.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private DialogScreen screen;

    /** A listener of the given type that does nothing and answers false. */
    @SuppressWarnings("unchecked")
    private static <T> T idle(Class<T> type) {
        // Every call on the proxy returns false when the method's return type is boolean, and null
        // otherwise.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsListener ads = new AdsListener() {
            public void showRewardedAdsForLife() { }
            public void showRewardedAdsForJewel() { }
            public void showAdsInterstitial() { }
            public void loadAdsInterstitial() { }
        };
        // 1280 and 1920 are the screen size that tap() relies on for its 0.93 scale. The last
        // lambda collects each IAB item the store asks to buy.
        screen = new DialogScreen(activity, Typeface.DEFAULT, NumericType.STANDARD, Language.en, 1280, 1920, 0,
                ads, (type, caller, text) -> { }, (title, url, text) -> { }, purchases::add);
        screen.setOnPartsListener((parts, id) -> events.add(id));
        screen.setControlListeners(idle(OnControlGameListener.class), idle(OnControlGameEngineListener.class),
                idle(GameEngineControl.class), idle(EscAutoPencilmarkConfirmListener.class));
    }

    /** Runs the frame animations of every dialog to their end. */
    private void settle() {
        // 200 rounds of updateFrame are taken to be enough for every dialog animation to finish.
        // Iterating the screen yields its parts.
        for (int i = 0; i < 200; i++) {
            for (Object part : screen) {
                if (part instanceof AbstractDialogParts) ((AbstractDialogParts) part).updateFrame();
            }
        }
    }

    /** A tap on the button: its centre on a 1280x1920 screen, where the dialogs' scale is 0.93. */
    private void tap(AbstractDialogParts dialog, AbstractButton button) {
        settle();
        // Button centres are in the dialog's unscaled coordinates, so they are scaled by 0.93 and
        // offset by the dialog's origin. For example, a centre x of 100 at origin 50 becomes 143.
        float x = dialog.getOriginX() + button.getCenterX() * 0.93f;
        float y = dialog.getOriginY() + button.getCenterY() * 0.93f;
        // The down must be accepted, so a point that misses the dialog fails the test here.
        assertTrue(dialog.onTouchDown(x, y));
        dialog.onTouchUp(x, y);
        settle();
    }

    @Test
    public void quitDialogChoice() {
        ConfirmScreen quit = screen.findPart(ConfirmScreen.class);
        screen.showQuitDialog();
        // No leaves 8 as the last event with no 7. Only Yes below produces event 7.
        tap(quit, quit.getNoPanel());
        assertFalse(events.contains(7));
        assertEquals(Integer.valueOf(8), events.get(events.size() - 1));
        screen.showQuitDialog();
        tap(quit, quit.getYesPanel());
        assertTrue(events.contains(7));
    }

    private SudokuCell level(int number, SudokuCell next) {
        // The anonymous subclass forces isCompleted to true. setParent links the puzzle that
        // "next" should open, and null means none follows.
        SudokuCell level = new SudokuCell(app, 100f, 100f, GameLevel.L01, 0, number, BackgroundPattern.BASIC, GameKind.GAME, 100L) {
            @Override
            public boolean isCompleted() {
                return true;
            }
        };
        level.setParent(next);
        return level;
    }

    @Test
    public void clearDialogLeadsToTheNextOrTheSamePuzzle() {
        SudokuCell next = level(8, null);
        SudokuCell cleared = level(7, next);
        ClearDialog clear = screen.findPart(ClearDialog.class);
        PlayDialog play = screen.findPart(PlayDialog.class);
        // The next button shows only where the clear dialog lets it (in place of its message).
        screen.showClearedDialog(cleared, false, false);
        // Forced visible so the tap lands whatever the dialog chose for this level.
        clear.getNextButton().setVisible(true);
        tap(clear, clear.getNextButton());
        // Called by hand because the switch to the play dialog waits for the game parts'
        // frame-out.
        screen.onGamePartsFrameOut();
        assertTrue(play.isVisible());
        assertEquals(next, play.getGameLevel());
        screen.showClearedDialog(cleared, false, false);
        // Retry reopens the play dialog on the cleared puzzle itself.
        tap(clear, clear.getRetryButton());
        screen.onGamePartsFrameOut();
        assertEquals(cleared, play.getGameLevel());
        // With no puzzle after it, next goes back to the level screen (event 3).
        screen.showClearedDialog(next, false, false);
        clear.getNextButton().setVisible(true);
        tap(clear, clear.getNextButton());
        screen.onGamePartsFrameOut();
        assertTrue(events.contains(3));
    }

    @Test
    public void lifeDialogRefillsHeartsWithJewelsOnlyWhenEnough() {
        PropertyData data = app.getPropertyData();
        NumericPackScene life = screen.findPart(NumericPackScene.class);
        for (int i = 0; i < 5; i++) data.consumeHeart(System.currentTimeMillis());
        int jewels = data.getJewels();
        // With five hearts used, the upper panel refills hearts to 5 for 80 jewels and then opens
        // the purchase screen.
        screen.showLifeDialog(false, null);
        tap(life, life.getUpperPanel());
        assertEquals(5, data.getRefillState().getHearts());
        assertEquals(jewels - 80, data.getJewels());
        assertTrue(screen.findPart(PurchaseScreen.class).isVisible());

        // Buying a marker for all but 10 jewels leaves 10, below the 80 a refill costs. The same
        // tap then leaves hearts at 0 and jewels at 10 and opens the jewel shop instead.
        assertTrue(data.buyItemWithJewels(ItemType.MARKER, data.getJewels() - 10, 1));
        for (int i = 0; i < 5; i++) data.consumeHeart(System.currentTimeMillis());
        tap(life, life.getUpperPanel());
        assertEquals(0, data.getRefillState().getHearts());
        assertEquals(10, data.getJewels());
        assertTrue(screen.findPart(JewelShopScene.class).isVisible());
    }

    @Test
    public void storeDialogListsTheProductsAndBuysOne() {
        // IabItem values are shared by every test, so availability is set back to false in the
        // finally block.
        for (IabItem item : IabItem.values()) {
            item.setPrice("$" + item.getQuantity());
            item.setAvailable(true);
        }
        try {
            JewelShopScene store = screen.findPart(JewelShopScene.class);
            screen.showStoreDialog(false);
            List<JewelShopScene.JewelButton> packs = new ArrayList<>();
            for (AbstractButton button : store) {
                if (button instanceof JewelShopScene.JewelButton && button.isVisible()) packs.add((JewelShopScene.JewelButton) button);
            }
            // With every item available, four packs are visible. Each price label shows the price
            // set above: "$" plus the quantity.
            assertEquals(4, packs.size());
            for (JewelShopScene.JewelButton pack : packs) {
                assertEquals(pack.getJewelPack().getIabItem().getPrice(), pack.getPriceLabel().getText());
            }
            tap(store, packs.get(1));
            // Tapping the second pack hands exactly its IAB item to the purchase lambda.
            assertEquals(List.of(packs.get(1).getJewelPack().getIabItem()), purchases);
        } finally {
            for (IabItem item : IabItem.values()) item.setAvailable(false);
        }
    }

    @Test
    public void houseAdListIsParsedFromTheServedJson() throws Exception {
        // Two entries: one for this app's own package and one for another app. Only the other
        // should come back.
        String json = "{\"Array\":[{\"AppId\":\"" + app.getPackageName() + "\",\"ImgNo\":1,\"ImgLocale\":\"self.png\",\"TexW\":1,\"TexH\":1,\"Explanation\":\"x\"},"
                + "{\"AppId\":\"com.example.other\",\"ImgNo\":2,\"ImgLocale\":\"other_en.png\",\"TexW\":400,\"TexH\":200,\"Explanation\":\"Another puzzle\"}]}";
        // Port 0 takes a free local port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/more_games.json", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The URL and both resets come before refreshCache, so the config and the list are
            // rebuilt against this server rather than an instance kept from before.
            LanriViaConfig.Companion.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/apps/more_games.json");
            LanriViaConfig.Companion.reset();
            LanriVia.Companion.reset();
            CountDownLatch done = new CountDownLatch(1);
            // refreshCache reports through its callback, so the latch waits up to 20 seconds for
            // it.
            LanriViaConfig.Companion.getInstance(app).refreshCache(app, 0, (fetched, saved) -> {
                done.countDown();
                return Unit.INSTANCE;
            });
            assertTrue(done.await(20, TimeUnit.SECONDS));
            // The app's own entry is left out.
            List<Banner> banners = LanriVia.Companion.getInstance(app).fetchBanners(app);
            assertEquals(1, banners.size());
            Banner banner = banners.get(0);
            assertEquals("com.example.other", banner.getAppId());
            assertEquals("other_en.png", banner.getImgLocale());
            assertEquals(400, banner.getTexW());
            // null because the other package is not installed in the Robolectric environment.
            assertEquals(null, banner.getInstalledVersion());
        } finally {
            // stop(0) ends the server at once, even when an assert has failed.
            server.stop(0);
        }
    }
}
