/*
 * Checks that a CheckProgressScreen over a game ScreenGroup shows on start, takes every touch
 * while shown and hides on stop.
 */
package progress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.view.ScreenGroup;

@RunWith(RobolectricTestRunner.class)
public class ProgressScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anItemsProgressScreenCoversTheGameFromStartToStop() {
        ScreenGroup game = new ScreenGroup(context);
        CheckProgressScreen check = new CheckProgressScreen(context, 1080, 1920, game);
        // Hidden first, so the visible check after start proves that start shows it.
        check.setVisible(false);
        check.start();
        assertTrue(check.isVisible());
        // Every touch stops at the overlay while it shows.
        assertTrue(check.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 500f, 500f, 0)));
        // stop hides the overlay again.
        check.stop();
        assertFalse(check.isVisible());
    }
}
