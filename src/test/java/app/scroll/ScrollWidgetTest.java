/*
 * Drives a vertical AbstractScrollBar subclass drawn at scale 2 from (100, 200). The touch test
 * maps scaled screen points onto a child button. The drag test reads the scroll offset back from
 * where a drawn sprite lands, and a last test checks a button's own press easing. The language and
 * full-texture switches are static, so both are restored after every test.
 */
package app.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.gl.GlTextRenderer;
import app.gl.RecordingGl;
import app.texture.TextureRegion;
import touch.TouchHandler;
import widget.Button2;

@RunWith(RobolectricTestRunner.class)
public class ScrollWidgetTest {
    /** A 1080 x 1920 widget drawn at scale 2 from (100, 200). */
    private static final class Widget extends AbstractScrollBar {
        TouchHandler clicked;

        Widget() {
            super(RuntimeEnvironment.getApplication(), 1080, 1920, 1080f, 2f, true, ScrollDirection.VERTICAL);
            setOriginX(100f);
            setOriginY(200f);
            // Records which part was clicked, so tests can check whether a release clicked or not.
            setOnPartsClickListener((parts, action) -> clicked = parts);
        }

        /** The scroll offset, read from where a 2 x 2 sprite lands (scaled content units). */
        float offset() {
            syncOffset();
            RecordingGl recorder = new RecordingGl();
            TextureRegion region = new TextureRegion(0, 0, 8, 8, 8);
            // A sprite outside the window yields no quad, and a quad whose height isn't the full 2
            // × 2 = 4 is skipped. So three content heights are tried until one lands whole.
            for (float c : new float[]{600f, -400f, -1000f}) {
                recorder.quads.clear();
                drawTextureAt(recorder.gl(), 0f, c, 2f, 2f, 1, region, 1f, 1f, 1f, 1f);
                if (!recorder.quads.isEmpty() && recorder.quads.get(0)[3] == 4f) {
                    // The formula treats c as the sprite's centre: unscrolled, its bottom lands at
                    // 2 × (c − 1) + 200 on screen. Whatever remains is the scroll offset.
                    return recorder.quads.get(0)[1] - (2f * (c - 1f) + 200f);
                }
            }
            // Returns NaN when no try lands whole, so the caller's assertion fails.
            return Float.NaN;
        }
    }

    @After
    public void restore() {
        FeatureFlags.Companion.applyLanguage("en");
        GlTextRenderer.setFullTextureEnabled(false);
    }

    @Test
    public void buttonsAreHitAtTheirScaledPlaceAndClickOnRelease() {
        Widget widget = new Widget();
        Button2 button = new Button2(50f, 50f, 20f, 20f);
        widget.addChild(button);
        // Scaled bounds: x 180..220, y 280..320.
        assertTrue(widget.onTouchDown(200f, 300f));
        assertTrue(button.isPressed());
        // Moving out of the bounds while held clears the pressed look, and the release there then
        // clicks nothing.
        widget.onTouchMove(300f, 300f);
        assertFalse(button.isPressed());
        widget.onTouchUp(300f, 300f);
        assertNull(widget.clicked);
        // (181, 319) lies just inside a corner, so pressing and releasing here clicks.
        widget.onTouchDown(181f, 319f);
        widget.onTouchUp(181f, 319f);
        assertSame(button, widget.clicked);
        // Hidden and disabled buttons take no touch.
        widget.clicked = null;
        button.setEnabled(false);
        widget.onTouchDown(200f, 300f);
        widget.onTouchUp(200f, 300f);
        assertNull(widget.clicked);
        // Right to left, the button moves to 1080 - 50 = 1030: x 2140..2180.
        button.setEnabled(true);
        // With a right-to-left language, x is mirrored to 100 + 2 × (1080 − 50) = 2160, and the
        // bounds are ±20 around it.
        FeatureFlags.Companion.applyLanguage("ar");
        assertFalse(widget.hitsButton(button, 200f, 300f));
        assertTrue(widget.hitsButton(button, 2160f, 300f));
    }

    @Test
    public void dragScrollsWithinTheContentAndFlingStopsAtTheEnd() {
        GlTextRenderer.setFullTextureEnabled(true);
        Widget widget = new Widget();
        // Window 500..1500 over content 3000: 2000 to scroll, stored scaled (4000).
        widget.setScrollBounds(1500f, 500f, 3000f);
        widget.onDragStart(0f, 0f);
        // Moving to 100 and then to 600 leaves the offset at 500, that is 600 − 100. Later, −1000
        // clamps to 0 and 9000 to the 4000 limit.
        assertTrue(widget.onDrag(0f, 100f));
        widget.onDrag(0f, 600f);
        assertEquals(500f, widget.offset(), 0f);
        widget.onDrag(0f, -1000f);
        assertEquals(0f, widget.offset(), 0f);
        widget.onDrag(0f, 9000f);
        assertEquals(4000f, widget.offset(), 0f);
        // A fling past the end stops there.
        widget.onDrag(0f, 9100f);
        // The release follows a rising move from 9100 to 9200. The 100 updates give any fling time
        // to run, yet the offset stays at the 4000 limit.
        widget.onDragRelease(0f, 9200f);
        for (int i = 0; i < 100; i++) {
            widget.update();
        }
        assertEquals(4000f, widget.offset(), 0f);
    }

    @Test
    public void pressEasesTheButtonSmallerFrameByFrame() {
        Button2 button = new Button2(0f, 0f, 100f, 50f);
        assertTrue(button.onTouchDown(10f, 10f));
        // A press dims the button to 0.8 at once, while its size eases: one update takes 100 to
        // 99, and eleven updates reach 95.
        assertEquals(0.8f, button.getBrightness(), 0f);
        button.update();
        assertEquals(99f, button.getDrawWidth(), 1e-3f);
        for (int i = 0; i < 10; i++) {
            button.update();
        }
        assertEquals(95f, button.getDrawWidth(), 1e-3f);
        assertTrue(button.onTouchUp(10f, 10f));
        // A second release with no press in progress reports false.
        assertFalse(button.onTouchUp(10f, 10f));
    }
}
