/*
 * Checks that the bottom bar's back button acts both on the back key and on a tap. A listener
 * copying the renderer's moves from the levels screen back to the opening screen. The bar of five
 * buttons is added over two ScreenGroups in a BaseScreen, and once onSurfaceChanged has sized the
 * renderer, handleBack and MotionEvents reach it. The test also taps another bar button, counts
 * the presses, and checks that the hidden bar still takes the back key.
 */
package navigate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.gl.RecordingGl;
import app.texture.TextureRegion;
import app.view.ScreenGroup;
import render.BaseScreen;
import res.StringRes;
import sound.VolumeSetting;
import touch.CellSelectListener;
import touch.TouchHandler;

@RunWith(RobolectricTestRunner.class)
public class NavigateScreenTest {
    /**
     * A started Activity gives the buttons and screens a context; each test instance builds its
     * own.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a bar button on the shared 1080 by 1920 screen at y 130, size 216 and no textures;
     * only x and the label vary.
     */
    private NavigateButton button(float x, int label) {
        return new NavigateButton(activity, 1080, 1920, x, 130f, 216, Typeface.DEFAULT, label, new TextureRegion[0]);
    }

    @Test
    public void backByKeyOrByTheBarsButtonGoesOneScreenBack() {
        NavigateButton back = button(108f, StringRes.back);
        // The sound toggle starts HIGH and the vibration toggle OFF; with x 108, 324, 540, 756,
        // 972 the five bar buttons sit 216 apart, left to right: back, note, sound, vibration,
        // draw.
        LevelToggleButton sound = new LevelToggleButton(activity, 1080, 1920, 540f, 130f, 216, Typeface.DEFAULT, StringRes.sound, VolumeSetting.HIGH);
        NavigateScreen bar = new NavigateScreen(activity, back, button(324f, StringRes.note), sound,
                new LevelToggleButton(activity, 1080, 1920, 756f, 130f, 216, Typeface.DEFAULT, StringRes.vibration, VolumeSetting.OFF),
                button(972f, StringRes.draw), 1080, 1920, 216, new ScreenGroup(activity));
        ScreenGroup opening = new ScreenGroup(activity);
        ScreenGroup levels = new ScreenGroup(activity);
        // Hidden at first, as the test starts on the levels screen.
        opening.setVisible(false);
        List<TouchHandler> pressed = new ArrayList<>();
        // As the renderer's back listener does: from the levels to the opening screen.
        CellSelectListener backListener = (parts, action) -> {
            // The bar and the back button share this listener, so a press by either path lands in
            // pressed.
            pressed.add(parts);
            if (levels.isVisible()) {
                levels.hide();
                opening.show();
            }
        };
        bar.setOnPartsListener(backListener);
        back.setOnClickListener(backListener);
        BaseScreen renderer = new BaseScreen(activity) {
        };
        renderer.addScreen(opening);
        renderer.addScreen(levels);
        // Added last, the bar is the front screen and is asked first for touches and the back key.
        renderer.addScreen(bar);
        // Sizes the renderer to the screen the buttons were built for before any input is sent.
        renderer.onSurfaceChanged(new RecordingGl().gl(), 1080, 1920);
        assertTrue(renderer.handleBack());
        // The bar reports the back key as a press of its back button.
        assertSame(back, pressed.get(0));
        assertFalse(levels.isVisible());
        assertTrue(opening.isVisible());
        // The back button at the bottom left, in screen coordinates; the other buttons keep their own.
        levels.show();
        opening.hide();
        // Screen y 1790 is GL y 130 (1920 − 1790), the buttons' y, so x 108 hits the back button.
        renderer.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 108f, 1790f, 0));
        renderer.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 108f, 1790f, 0));
        assertTrue(opening.isVisible());
        // x 540 is the centre of the sound toggle.
        renderer.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 540f, 1790f, 0));
        renderer.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 540f, 1790f, 0));
        // Counts every press recorded so far, including the back key's.
        assertTrue(pressed.size() == 2);
        // Hidden, the bar still takes the back key: in a game the listener passes it on.
        bar.hide();
        assertTrue(renderer.handleBack());
    }
}
