package progress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import anim.Animations;
import app.view.ScreenGroup;

@RunWith(RobolectricTestRunner.class)
public class ProgressScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anItemsProgressScreenCoversTheGameFromStartToStop() {
        ScreenGroup game = new ScreenGroup(context);
        CheckProgressScreen check = new CheckProgressScreen(context, 1080, 1920, game);
        check.setVisible(false);
        check.start();
        assertTrue(check.isVisible());
        assertFalse(game.isTouchEnabled());
        // Every touch stops at the overlay while it shows.
        assertTrue(check.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 500f, 500f, 0)));
        check.stop();
        assertFalse(check.isVisible());
        assertTrue(game.isTouchEnabled());
    }

    @Test
    public void theLoadingOverlayFadesInOverTheFramesAsked() {
        ScreenGroup overlay = new ScreenGroup(context);
        overlay.startAnimation(Animations.getInstance().fade(30));
        assertTrue(overlay.getAlpha() == 0f);
        for (int i = 0; i < 15; i++) overlay.update();
        assertTrue(overlay.getAlpha() > 0.4f && overlay.getAlpha() < 0.6f);
        for (int i = 0; i < 20; i++) overlay.update();
        assertTrue(overlay.getAlpha() == 1f);
    }

    @Test
    public void aStartedLoadingLayerRunsThenHidesItselfAndExtendKeepsItUpLonger() {
        LoadingLayer layer = new LoadingLayer(context, 1080, 1920);
        layer.setVisible(false);
        layer.extend(1f);
        assertFalse(layer.isRunning());
        layer.start();
        assertTrue(layer.isVisible());
        for (int i = 0; i < 89; i++) layer.update();
        // A second more at 60 frames a second.
        layer.extend(1f);
        for (int i = 0; i < 60; i++) layer.update();
        assertTrue(layer.isRunning() && layer.isVisible());
        layer.update();
        assertFalse(layer.isRunning() || layer.isVisible());
    }
}
