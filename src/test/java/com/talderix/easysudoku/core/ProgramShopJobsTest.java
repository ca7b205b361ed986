package com.talderix.easysudoku.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.clear.DialogScreen;
import app.clear.GameScreen;
import app.clear.ItemPurchaseDialog;
import app.clear.JewelShopScene;
import app.clear.MessageScreen;
import app.clear.NumericPackScene;
import app.clear.PlayDialog;
import app.clear.PurchaseScreen;
import app.propertydata.IabStatus;
import app.propertydata.PropertyData;
import app.ui.stats.StatsScreen;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import host.ProgramHost;
import shop.ShopScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shop, hearts and ads from the program's start, as a user drives them (jobs 6, 7, 8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ProgramHost.PHONE)
public class ProgramShopJobsTest {
    private ProgramHost started() throws Exception {
        ProgramHost host = new ProgramHost();
        assertTrue(host.start());
        return host;
    }

    /** Started, with the login bonus closed. */
    private ProgramHost opening() throws Exception {
        ProgramHost host = started();
        host.step("back");
        return host;
    }

    private static PropertyData data() {
        return EasySudokuApplication.companion.getInstance().getPropertyData();
    }

    /** The dialog of that class that the dialog screen holds. */
    private static <T> T dialog(ProgramHost host, Class<T> type) {
        return child(host.screen(DialogScreen.class), type, 0);
    }

    /** The part of that class after n others of it. */
    private static <T> T child(Iterable<?> owner, Class<T> type, int n) {
        for (Object part : owner) {
            if (type.isInstance(part) && n-- == 0) return type.cast(part);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Job 7: the store's jewel pack and remove-ads end unpaid: the wallet stays, the failure shows. */
    @Test
    public void storePurchasesEndUnpaid() throws Exception {
        ProgramHost host = opening();
        int jewels = data().getJewels();
        host.tap(host.screen(ShopScreen.class).jewelButton());
        JewelShopScene store = dialog(host, JewelShopScene.class);
        host.tap(child(store, JewelShopScene.JewelButton.class, 0), store);
        MessageScreen message = dialog(host, MessageScreen.class);
        assertTrue(message.isVisible());
        assertEquals(jewels, data().getJewels());
        // The flow ran and was cancelled (not "product not found").
        assertEquals(IabStatus.TRY, data().getIabStatus());
        // The message closes back to the store. The test pays for remove-ads: with no app key the
        // signature cannot verify, and nothing is granted.
        host.step("back");
        assertTrue(store.isVisible());
        BillingClient.testPurchaseNext(new Purchase("{\"orderId\":\"GPA.1234-5678-9012-34567\","
                + "\"productId\":\"remove_ads\",\"purchaseToken\":\"t1\"}", "c2lnbmVk"));
        host.tap(store.getBottomButton(), store);
        assertTrue(message.isVisible());
        assertFalse(data().isReady());
    }

    /** Four games of level 1 cleared, as a cloud save restores them. */
    private static void fourGamesCleared() {
        for (int progress = 1; progress <= 4; progress++) {
            EasySudokuApplication.companion.getInstance().getPlayData().restoreRecord(1, progress, 3);
        }
    }

    /** From the opening to the game list of level 1. */
    private static void gamesOfLevelOne(ProgramHost host) throws Exception {
        host.tap(host.screen(StatsScreen.class).getPulseIndicator());
        host.step("tap 540 564");
        host.step("wait 1500");
    }

    /** The fifth game's start dialog, and there the first item's purchase dialog. */
    private static ItemPurchaseDialog itemOfferOfTheFifthGame(ProgramHost host) throws Exception {
        host.step("tap 180 1188");
        PlayDialog start = dialog(host, PlayDialog.class);
        assertTrue(start.isVisible());
        host.tap(child(start, PlayDialog.ItemButton.class, 0), start);
        ItemPurchaseDialog offer = dialog(host, ItemPurchaseDialog.class);
        assertTrue(offer.isVisible());
        return offer;
    }

    /** Job 7: a returning player's start dialog (the fifth game) offers an item; jewels buy it. */
    @Test
    public void startDialogItemIsBoughtWithJewels() throws Exception {
        ProgramHost host = opening();
        fourGamesCleared();
        gamesOfLevelOne(host);
        int jewels = data().getJewels();
        int items = data().getAutoPencilmarkCount();
        ItemPurchaseDialog offer = itemOfferOfTheFifthGame(host);
        ItemPurchaseDialog.ItemButton jewelOffer = child(offer, ItemPurchaseDialog.ItemButton.class, 0);
        // Without stars the star offer only says so.
        host.tap(child(offer, ItemPurchaseDialog.ItemButton.class, 1), offer);
        assertTrue(dialog(host, MessageScreen.class).isVisible());
        assertEquals(items, data().getAutoPencilmarkCount());
        host.step("back");
        assertTrue(offer.isVisible());
        host.tap(jewelOffer, offer);
        assertEquals(jewels - jewelOffer.getCost(), data().getJewels());
        assertEquals(items + jewelOffer.getAmount(), data().getAutoPencilmarkCount());
        assertTrue(dialog(host, PurchaseScreen.class).isVisible());
    }

    private static void noHeartsLeft() {
        for (int i = 0; i < 5; i++) data().consumeHeart(System.currentTimeMillis());
    }

    /** Job 6: with no hearts, the shop bar's life button opens the heart dialog; jewels refill it. */
    @Test
    public void heartsRefillWithJewels() throws Exception {
        ProgramHost host = opening();
        noHeartsLeft();
        int jewels = data().getJewels();
        host.tap(host.screen(ShopScreen.class).lifeButton());
        NumericPackScene life = dialog(host, NumericPackScene.class);
        host.tap(life.getUpperPanel(), life);
        assertEquals(5, data().getRefillState().getHearts());
        assertEquals(jewels - 80, data().getJewels());
    }

    /** Job 6: a heart is back half an hour after it was spent; the shop bar shows when the next is. */
    @Test
    public void heartsRefillOverTime() throws Exception {
        // Two hearts spent half an hour before the start: one is back.
        long halfHourAgo = System.currentTimeMillis() - 1_800_000L;
        data().consumeHeart(halfHourAgo);
        data().consumeHeart(halfHourAgo);
        ProgramHost host = opening();
        assertEquals(4, data().getRefillState().getHearts());
        String shown = host.screen(ShopScreen.class).lifeButton().getMesh().getText();
        assertTrue(shown, shown.matches("4 (30|2\\d):\\d\\d"));
    }

    /** Jobs 6, 8: with no hearts a tile opens the heart dialog; its ad grants a heart, then the tile starts. */
    @Test
    public void heartAdLetsAGameStart() throws Exception {
        noHeartsLeft();
        ProgramHost host = opening();
        gamesOfLevelOne(host);
        host.step("tap 180 1500");
        NumericPackScene life = dialog(host, NumericPackScene.class);
        assertTrue(life.isVisible());
        assertFalse(dialog(host, PlayDialog.class).isVisible());
        host.tap(life.getLowerPanel(), life);
        host.step("wait 1000");
        assertEquals(1, data().getRefillState().getHearts());
        assertTrue(dialog(host, PurchaseScreen.class).isVisible());
        // The purchase closes back to the heart dialog, whose close leads on to the tile's start.
        host.step("back");
        assertTrue(life.isVisible());
        host.step("back");
        assertTrue(dialog(host, PlayDialog.class).isVisible());
    }

    /** Job 8: the login bonus gives 3 stars once a day, and jewels for a rewarded ad. */
    @Test
    public void loginBonusGivesStarsOnceAndJewelsForAnAd() throws Exception {
        ProgramHost host = started();
        GameScreen bonus = dialog(host, GameScreen.class);
        host.tap(bonus.getCenterButton(), bonus);
        assertEquals(3, data().getStars());
        // The stars' purchase dialog closes back to the bonus, which then closes itself.
        host.step("back");
        assertTrue(host.showing(DialogScreen.class) && bonus.isVisible());
        host.step("back");
        assertFalse(bonus.isVisible());
        host.tap(host.screen(StatsScreen.class).getSparkleCaption());
        assertTrue(bonus.isVisible());
        host.tap(bonus.getCenterButton(), bonus);
        assertEquals(3, data().getStars());
        int jewels = data().getJewels();
        host.tap(bonus.getLowerButton(), bonus);
        host.step("wait 1000");
        assertEquals(jewels + 4, data().getJewels());
    }
}
