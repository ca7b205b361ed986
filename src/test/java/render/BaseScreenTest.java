/*
 * Checks two duties of the BaseScreen renderer. Touch events go to the frontmost visible screen
 * after y is flipped from screen to GL coordinates. onTextureLoad runs for the first surface only,
 * not on a later onSurfaceCreated. Two ScreenGroups hold identical BoardButtons at the same spot,
 * so hiding the front one hands its tap to the back one. A touch away from both buttons is
 * reported unhandled.
 */
package render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.gl.RecordingGl;
import app.scroll.BoardButton;
import app.view.ScreenGroup;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {
    @Test
    public void touchesReachTheFrontScreenInGlCoordinatesAndTheFirstSurfaceRunsTheTextureLoadOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        BaseScreen renderer = new BaseScreen(activity) {
            // Overridden only to log each call, so the test can count the texture loads.
            @Override
            public void onTextureLoad() {
                events.add("textures");
            }
        };
        List<Object> clicked = new ArrayList<>();
        ScreenGroup back = new ScreenGroup(activity);
        ScreenGroup front = new ScreenGroup(activity);
        // One button near the bottom of a 1000 high screen, under the same spot in both screens.
        BoardButton backButton = new BoardButton(activity, 1000, 1000, 100f, 100f, 100f, 100f);
        BoardButton frontButton = new BoardButton(activity, 1000, 1000, 100f, 100f, 100f, 100f);
        back.addPart(backButton);
        front.addPart(frontButton);
        back.setOnPartsListener((parts, action) -> clicked.add(parts));
        front.setOnPartsListener((parts, action) -> clicked.add(parts));
        renderer.addScreen(back);
        // Added after back, so the renderer asks front first.
        renderer.addScreen(front);
        GL10 gl = new RecordingGl().gl();
        // Created, sized, then created again; the single logged event shows the second creation
        // skips the texture load.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 1000, 1000);
        renderer.onSurfaceCreated(gl, null);
        assertEquals(1, events.size());
        // y 900 from the top is y 100 from the bottom.
        assertTrue(renderer.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 100f, 900f, 0)));
        // Both down and up return true, and the one click recorded belongs to the front screen's
        // button.
        assertTrue(renderer.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 100f, 900f, 0)));
        assertEquals(1, clicked.size());
        assertSame(frontButton, clicked.get(0));
        // With front hidden, the same tap falls through to the back screen.
        front.setVisible(false);
        renderer.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 100f, 900f, 0));
        renderer.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 100f, 900f, 0));
        assertSame(backButton, clicked.get(1));
        // y 100 from the top is GL y 900, clear of both buttons, so no screen handles it and the
        // result is false.
        assertFalse(renderer.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 100f, 100f, 0)));
    }
}
