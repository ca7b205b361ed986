package app.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdsListener;
import app.ads.EngineTestApp;
import app.propertydata.PropertyData;
import app.scroll.AbstractDialogParts;
import button.AbstractButton;
import language.Language;
import numeric.NumericType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

@RunWith(RobolectricTestRunner.class)
@Config(application = EngineTestApp.class, shadows = DialogScreenTest.MetricsPaint.class)
public class DialogScreenTest {
    /** Font metrics and widths in proportion to the text size, which legacy graphics ignores. */
    @Implements(Paint.class)
    public static class MetricsPaint extends ShadowPaint {
        @RealObject private Paint paint;

        @Implementation
        protected float getFontMetrics(Paint.FontMetrics metrics) {
            float size = paint.getTextSize();
            if (metrics != null) {
                metrics.top = -size;
                metrics.ascent = -0.9f * size;
                metrics.descent = 0.25f * size;
                metrics.bottom = 0.3f * size;
            }
            return 1.15f * size;
        }

        @Implementation
        protected float measureText(String text) {
            return 0.5f * paint.getTextSize() * text.length();
        }

        @Implementation
        protected float measureText(String text, int start, int end) {
            return 0.5f * paint.getTextSize() * (end - start);
        }

        @Implementation
        protected float measureText(CharSequence text, int start, int end) {
            return 0.5f * paint.getTextSize() * (end - start);
        }
    }

    private final List<Integer> events = new ArrayList<>();
    private DialogScreen screen;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsListener ads = new AdsListener() {
            public void showRewardedAdsForLife() { }
            public void showRewardedAdsForJewel() { }
            public void showAdsInterstitial() { }
            public void loadAdsInterstitial() { }
        };
        screen = new DialogScreen(activity, Typeface.DEFAULT, NumericType.STANDARD, Language.en, 1280, 1920, 0,
                ads, (type, caller, text) -> { }, (title, url, text) -> { }, item -> { });
        screen.setOnPartsListener((parts, id) -> events.add(id));
    }

    /** Runs the frame animations of every dialog to their end. */
    private void settle() {
        for (int i = 0; i < 200; i++) {
            for (Object part : screen) {
                if (part instanceof AbstractDialogParts) ((AbstractDialogParts) part).updateFrame();
            }
        }
    }

    /** A tap on the button: its centre on a 1280x1920 screen, where the dialogs' scale is 0.93. */
    private void tap(AbstractDialogParts dialog, AbstractButton button) {
        settle();
        float x = dialog.getOriginX() + button.getCenterX() * 0.93f;
        float y = dialog.getOriginY() + button.getCenterY() * 0.93f;
        assertTrue(dialog.onTouchDown(x, y));
        dialog.onTouchUp(x, y);
        settle();
    }

    @Test
    public void quitDialogChoice() {
        ConfirmScreen quit = screen.findPart(ConfirmScreen.class);
        screen.showQuitDialog();
        tap(quit, quit.getNoPanel());
        assertFalse(events.contains(7));
        assertEquals(Integer.valueOf(8), events.get(events.size() - 1));
        screen.showQuitDialog();
        tap(quit, quit.getYesPanel());
        assertTrue(events.contains(7));
    }
}
