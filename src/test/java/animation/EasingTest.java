/*
 * Checks the Easing curves at fixed points. Every curve except ZERO and FULL must map 0 to 0 and 1
 * to 1 within 1e-4, and a few curves are pinned to exact values.
 */
package animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EasingTest {

    @Test
    public void everyCurveStartsAtZeroAndEndsAtOne() {
        for (Easing easing : Easing.values()) {
            if (easing == Easing.ZERO || easing == Easing.FULL) {
                continue;
            }
            assertEquals(easing.name(), 0f, easing.ease(0f), 1e-4f);
            assertEquals(easing.name(), 1f, easing.ease(1f), 1e-4f);
        }
    }

    @Test
    public void inAndOutCurvesMirrorEachOther() {
        // An in curve at t must equal one minus its out curve at 1 − t.
        assertEquals(Easing.IN_QUAD.ease(0.25f), 1f - Easing.OUT_QUAD.ease(0.75f), 1e-5f);
        assertEquals(Easing.IN_CUBIC.ease(0.5f), 0.125f, 1e-5f);
        assertEquals(Easing.OUT_BOUNCE.ease(0.5f), 0.765625f, 1e-5f);
        // The sine in-out curve passes through its midpoint at 0.5.
        assertEquals(0.5f, Easing.IN_OUT_SINE.ease(0.5f), 1e-5f);
    }
}
