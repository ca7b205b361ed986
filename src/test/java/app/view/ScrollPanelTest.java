/*
 * Drives a ScrollPanel through a test subclass that records the visible window as fractions of the
 * content length. One test checks the window after centering, during a drag that is clamped to the
 * content, and after a flick that eases out on the main looper. The other test steps a
 * FrameAnimation by hand, one update per frame, to check its slide-in positions and that its
 * finish callback fires once.
 */
package app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import animation.AnimationCallback;
import animation.FrameAnimation;
import animation.FrameDirection;

@RunWith(RobolectricTestRunner.class)
public class ScrollPanelTest {
    /** A 1000 x 1000 vertical panel over 4000 of content, recording the visible range. */
    private static final class Panel extends ScrollPanel {
        /**
         * Both start at -1, so a callback that never fires leaves a value no assert accepts.
         */
        float start = -1f;
        float end = -1f;

        Panel() {
            super(RuntimeEnvironment.getApplication(), 1000, 1000, ScrollDirection.VERTICAL, 4000f);
        }

        @Override
        protected void onVerticalPosition(float ratio) {
            start = ratio;
        }

        @Override
        protected void onHorizontalRatio(float ratio) {
            // As the asserts read it, this ratio is the far end of the visible window, not a
            // horizontal value.
            end = ratio;
        }

        /**
         * Feeds onTouchEvent directly at a fixed x of 500 and recycles the event, which
         * MotionEvent.obtain takes from a pool.
         */
        void touch(int action, float y) {
            MotionEvent event = MotionEvent.obtain(0L, SystemClock.uptimeMillis(), action, 500f, y, 0);
            onTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void reportsTheVisibleRangeAndDragsWithinTheContent() {
        Panel panel = new Panel();
        // Centring on y 2000 with a view 1000 high gives the window 1500..2500, so the window
        // starts at 1500 / 4000 = 0.375 and ends at 2500 / 4000 = 0.625.
        panel.centerFrameAt(500f, 2000f);
        // Window 1500..2500 of 4000.
        assertEquals(0.375f, panel.start, 1e-6f);
        assertEquals(0.625f, panel.end, 1e-6f);
        // A drag moves the window by the finger's travel, not by a view height.
        panel.touch(MotionEvent.ACTION_DOWN, 500f);
        // The finger rises by 100, which moves the window down by 100 to 1600, and 1600 / 4000 =
        // 0.4.
        panel.touch(MotionEvent.ACTION_MOVE, 400f);
        assertEquals(0.4f, panel.start, 1e-6f);
        // A rise of 4600 would move the window past the content, so it is clamped to 3000..4000.
        panel.touch(MotionEvent.ACTION_MOVE, -5000f);
        assertEquals(0.75f, panel.start, 1e-6f);
        assertEquals(1f, panel.end, 1e-6f);
        // A quick flick flings on from where the drag left the window, at most 400 (40% of the
        // view), and the eased scroll comes to rest on the main looper.
        panel.touch(MotionEvent.ACTION_MOVE, -4000f);
        // The drag goes on from the clamped window rather than from the finger's first point: a
        // fall of 1000 moves 3000 back to 2000, and 2000 / 4000 = 0.5.
        assertEquals(0.5f, panel.start, 1e-6f);
        panel.touch(MotionEvent.ACTION_MOVE, -3900f);
        panel.touch(MotionEvent.ACTION_UP, -3900f);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last move of 100 brings the window to 1900, and the fling adds the capped 400 to
        // reach 1500, so 1500 / 4000 = 0.375.
        assertEquals(0.375f, panel.start, 1e-4f);
    }

    @Test
    public void frameAnimationSlidesInOverItsFramesAndReportsOnce() {
        int[] finished = new int[1];
        boolean[] animating = new boolean[1];
        FrameAnimation animation = new FrameAnimation(new AnimationCallback() {
            @Override
            public void onFrameInFinished() {
                finished[0]++;
            }

            @Override
            public void onFrameOutFinished() {
            }

            @Override
            public void onAnimatingChanged(boolean isAnimating) {
                animating[0] = isAnimating;
            }
        }, 1000f, 1000f, 100f, 0f, 300f, 0f);
        animation.startFrameIn(FrameDirection.LEFT, 4);
        // The animating flag is set by startFrameIn itself, before any update runs.
        assertTrue(animating[0]);
        // With 4 frames, the first update shows progress 0 and the fifth update reaches the end.
        animation.update();
        // Progress 0 puts the frame just outside the left edge: x = -width.
        assertEquals(-200f, animation.getX(), 1e-4f);
        for (int i = 0; i < 3; i++) {
            animation.update();
        }
        assertEquals(0, finished[0]);
        animation.update();
        assertEquals(100f, animation.getX(), 1e-4f);
        assertEquals(1, finished[0]);
        assertFalse(animation.isAnimating());
        // An update after the animation has finished fires no second callback.
        animation.update();
        assertEquals(1, finished[0]);
    }
}
