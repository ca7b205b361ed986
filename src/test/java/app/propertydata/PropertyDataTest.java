/*
 * Spends and earns currency through the app's PropertyData. It then opens new instances until one
 * reads back the saved balance, and checks that items, stars and hearts were kept too.
 */
package app.propertydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talderix.easysudokunonomino.core.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertyDataTest {
    /** A fresh instance reads the row back once the queued writes are done. */
    private static PropertyData reopen(MyApp app, int jewels) throws InterruptedException {
        // Writes are queued, so a new instance may still see the old row; this retries for up to
        // 100 × 20 ms = 2 s until the jewel count matches.
        for (int i = 0; i < 100; i++) {
            PropertyData data = new PropertyData(app);
            if (data.getJewels() == jewels) return data;
            Thread.sleep(20);
        }
        throw new AssertionError("row not written");
    }

    @Test
    public void walletIsKeptAcrossInstances() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        PropertyData data = app.getPropertyData();
        // A fresh wallet starts at 200 jewels.
        assertEquals(200, data.getJewels());
        assertTrue(data.buyItemWithJewels(ItemType.MARKER, 150, 3));
        // 150 of the 200 jewels are spent, leaving 50, so a cost of 100 is refused.
        assertFalse(data.buyItemWithJewels(ItemType.MARKER, 100, 1));
        data.addStars(5);
        // Five stars cannot pay six; paying exactly five succeeds and leaves zero.
        assertFalse(data.buyItemWithStars(ItemType.TECHNIQUE_HINT, 6, 1));
        assertTrue(data.buyItemWithStars(ItemType.TECHNIQUE_HINT, 5, 2));
        data.addJewels(true, 1000);
        // addJewels(true, 1000) leaves 50 + 1000 = 1050 jewels and sets IabStatus to LARGE.
        assertEquals(IabStatus.LARGE, data.getIabStatus());
        // A heart spent 31 minutes ago has come back by now; the next one is due in 29 minutes.
        data.consumeHeart(System.currentTimeMillis() - 31 * 60 * 1000L);
        data.consumeHeart(System.currentTimeMillis());
        PlayerStats stats = data.getRefillState();
        assertEquals(4, stats.getHearts());
        assertTrue(stats.getRemainingTime() > 28 * 60 * 1000L && stats.getRemainingTime() <= 29 * 60 * 1000L);

        PropertyData again = reopen(app, 1050);
        // Buying 3 markers and 2 technique hints left 13 and 12, so each count started at 10.
        assertEquals(13, again.getMarkerCount());
        assertEquals(12, again.getTechniqueHintCount());
        assertEquals(0, again.getStars());
        assertEquals(4, again.getRefillState().getHearts());
        // Paying jewels refills the hearts to 5.
        assertTrue(again.refillHeartsWithJewels());
        assertEquals(5, again.getRefillState().getHearts());
    }
}
