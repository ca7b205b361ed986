/*
 * Checks that a ScreenGroup hands a touch to the visible part under the finger that was added
 * last, presses only that part, and reports a click through its parts listener only when the press
 * and the release stay on that part. Two overlapping buttons are added, back first and then front,
 * and three touch points sort out which button receives each touch.
 */
package app.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.scroll.BoardButton;
import touch.TouchHandler;

@RunWith(RobolectricTestRunner.class)
public class ScreenGroupTest {
    @Test
    public void theFrontPartUnderTheFingerTakesTheTouchAndItsClickIsReported() {
        ScreenGroup screen = new ScreenGroup(RuntimeEnvironment.getApplication());
        // The asserts rely on both rectangles covering (150, 100), only this one covering (20,
        // 100), and neither covering (400, 100).
        BoardButton back = new BoardButton(RuntimeEnvironment.getApplication(), 1080, 1920, 100f, 100f, 200f, 200f);
        BoardButton front = new BoardButton(RuntimeEnvironment.getApplication(), 1080, 1920, 150f, 100f, 100f, 100f);
        screen.addPart(back);
        screen.addPart(front);
        // A one-element array lets the lambda record the clicked part, because a lambda may only
        // capture effectively final locals.
        TouchHandler[] clicked = new TouchHandler[1];
        screen.setOnPartsListener((parts, action) -> clicked[0] = parts);
        // A true result means some part took the touch down.
        assertTrue(screen.onTouchDown(150f, 100f));
        assertTrue(front.isPressed());
        assertFalse(back.isPressed());
        assertTrue(screen.onTouchUp(150f, 100f));
        assertSame(front, clicked[0]);
        // Sliding off before the release is no click; the back part is reached where the front
        // one is not.
        clicked[0] = null;
        screen.onTouchDown(150f, 100f);
        // The move leaves the front button, so the release at the same point is not taken and the
        // listener is never called.
        screen.onTouchMove(400f, 100f);
        assertFalse(screen.onTouchUp(400f, 100f));
        assertNull(clicked[0]);
        screen.onTouchDown(20f, 100f);
        assertTrue(back.isPressed());
        screen.onTouchUp(20f, 100f);
        assertSame(back, clicked[0]);
        // A hidden part takes nothing.
        front.setVisible(false);
        // Once front is hidden, the same point that went to front now reaches back beneath it.
        screen.onTouchDown(150f, 100f);
        assertTrue(back.isPressed());
    }
}
