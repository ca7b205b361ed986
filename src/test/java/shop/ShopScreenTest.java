package shop;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talderix.easysudokunonomino.core.MyApp;
import app.propertydata.PropertyData;
import com.talderix.easysudoku.core.EasySudokuApplication;
import language.Language;
import numeric.NumericType;

@RunWith(RobolectricTestRunner.class)
public class ShopScreenTest {
    @Test
    public void theShopBarShowsTheHeartsWithTheirTimerAndTheJewelsOfThePropertyData() {
        Context context = RuntimeEnvironment.getApplication();
        ShopScreen shop = new ShopScreen(context, Typeface.DEFAULT, NumericType.STANDARD, Language.en, 1080, 1920, 216);
        PropertyData data = EasySudokuApplication.companion.getInstance().getPropertyData();
        shop.refresh();
        assertEquals("5", shop.lifeButton().getMesh().getText());
        assertEquals(String.valueOf(data.getJewels()), shop.jewelButton().getMesh().getText());
        // A heart spent now: four, and the next one in thirty minutes.
        data.consumeHeart(System.currentTimeMillis());
        data.addJewels(false, 7);
        shop.refresh();
        assertEquals("4 30:00", shop.lifeButton().getMesh().getText());
        assertEquals(String.valueOf(data.getJewels()), shop.jewelButton().getMesh().getText());
    }
}
