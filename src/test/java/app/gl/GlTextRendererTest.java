/*
 * Checks number and label drawing by reading back the quads the renderer emits. Each test switches
 * on full-texture drawing, so every glyph or label goes out as one glDrawTexfOES call. RecordingGl
 * stores each call with its window rectangle and crop. The tests then turn the crops into sheet
 * cells, or compare window corners with where each anchor should put them. The switch is static,
 * so it is set before every test and cleared after it.
 */
package app.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.texture.BitmapResource;
import app.texture.GridBitmapResource;
import font.FontSet;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;

@RunWith(RobolectricTestRunner.class)
public class GlTextRendererTest {
    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty quad
     * list.
     */
    private final RecordingGl recorder = new RecordingGl();

    @Before
    public void drawThroughOesQuads() {
        GlTextRenderer.setFullTextureEnabled(true);
    }

    @After
    public void restore() {
        // The flag is static and outlives this class, so it is turned off again for the test
        // classes that run next.
        GlTextRenderer.setFullTextureEnabled(false);
    }

    /** Glyph cell of each recorded quad, in drawing order (right to left). */
    private int[] glyphs(int cellSize) {
        // Maps each crop to a cell on a grid four cells wide, with the column from cropX and the
        // row from cropY + cropH. With cellSize 64, a crop at x 64 whose vertical sum is 128 gives
        // 1 + 4 × 2 = 9.
        int[] cells = new int[recorder.quads.size()];
        for (int i = 0; i < cells.length; i++) {
            float[] q = recorder.quads.get(i);
            cells[i] = (int) (q[4] / cellSize) + 4 * (int) ((q[5] + q[7]) / cellSize);
        }
        return cells;
    }

    @Test
    public void numbersGroupThousandsAndPlaceTheDecimalPoint() {
        // The last argument, 256, matches the four 64-pixel columns that glyphs(64) reads.
        GridBitmapResource sheet = new GridBitmapResource(BitmapResource.TextureStreamOpener.factory.getAssetOpener(), BitmapResource.FileType.NORMAL, "digits.png", 256);
        GlTextRenderer.NumericFont font = new GlTextRenderer.NumericFont(sheet, 1f, 1f, null, "digits");
        // Cell 11 is the group separator, 10 the decimal point; digits come right to left.
        GlTextRenderer.drawer.drawNumericValue(recorder.gl(), 0f, 0f, 10f, 10f, font, 1234f, 0, 0f, false, GlTextRenderer.NumericAlign.RIGHT, true, 1f, 1f, 1f, 1f);
        // For 1234 with no decimals the cells are 4, 3 and 2, then separator 11 before the leading
        // 1.
        assertArrayEquals(new int[]{4, 3, 2, 11, 1}, glyphs(64));
        recorder.quads.clear();
        // With one decimal place, the 5 after the point comes first, then point 10, then the
        // grouped integer part 1,234,567.
        GlTextRenderer.drawer.drawNumericValue(recorder.gl(), 0f, 0f, 10f, 10f, font, 1234567.5f, 1, 0f, false, GlTextRenderer.NumericAlign.RIGHT, true, 1f, 1f, 1f, 1f);
        assertArrayEquals(new int[]{5, 10, 7, 6, 5, 11, 4, 3, 2, 11, 1}, glyphs(64));
        recorder.quads.clear();
        // drawIntegerValue must give the same cells as drawNumericValue with zero decimals.
        GlTextRenderer.drawer.drawIntegerValue(recorder.gl(), 0f, 0f, 10f, 10f, font, 1234, 0f, false, GlTextRenderer.NumericAlign.RIGHT, true, 1f, 1f, 1f, 1f);
        assertArrayEquals(new int[]{4, 3, 2, 11, 1}, glyphs(64));
    }

    private static <T extends text.AbstractTextItem> T built(T label, int width, int height) {
        // Fills in what a built texture would set and clears the update flag, so draw uses these
        // sizes as they are.
        label.setTextureId(7);
        label.setWidth(width);
        label.setHeight(height);
        label.setTextureSize(128);
        label.getNeedsUpdate().set(false);
        return label;
    }

    @Test
    public void labelsAreAnchoredAtTheirStartCentreOrEnd() {
        TextLabel2 label = built(new TextLabel2("Play", 40f, Typeface.DEFAULT), 100, 40);
        // The label is 100 wide and drawn at x 500. START keeps its left edge at 500, CENTER moves
        // it left by half the width to 450, and END by the full width to 400.
        label.draw(recorder.gl(), 500f, 300f, 0f, Anchor.START, 1f, 1f, 1f, 1f);
        label.draw(recorder.gl(), 500f, 300f, 0f, Anchor.CENTER, 1f, 1f, 1f, 1f);
        label.draw(recorder.gl(), 500f, 300f, 0f, Anchor.END, 1f, 1f, 1f, 1f);
        assertEquals(500f, recorder.quads.get(0)[0], 0f);
        assertEquals(450f, recorder.quads.get(1)[0], 0f);
        assertEquals(400f, recorder.quads.get(2)[0], 0f);
        // y names the vertical centre of a single line.
        assertEquals(280f, recorder.quads.get(0)[1], 0f);
        // A box smaller than the text shrinks it to fit; START puts it at the box's left edge.
        recorder.quads.clear();
        label.drawInBox(recorder.gl(), 500f, 300f, 50f, 40f, 0f, Anchor.START, 1f, 1f, 1f, 1f);
        // The box is centred on (500, 300). The 100 × 40 text is halved to 50 × 20, so left = 500
        // − 50/2 = 475 and bottom = 300 − 20/2 = 290.
        assertArrayEquals(new float[]{475f, 290f, 50f, 20f}, java.util.Arrays.copyOf(recorder.quads.get(0), 4), 0f);
    }

    @Test
    public void textBlocksAlignVertically() {
        TextLabel block = built(new TextLabel("a\nb", 20f, Typeface.DEFAULT, FontSet.values()[0], TextAlign.LEFT, 300f, 1f), 80, 60);
        block.draw(recorder.gl(), 100f, 500f, 0f, Anchor.START, VerticalAlign.TOP, 1f, 1f, 1f, 1f);
        block.draw(recorder.gl(), 100f, 500f, 0f, Anchor.START, VerticalAlign.BOTTOM, 1f, 1f, 1f, 1f);
        // With TOP, y is the block's top edge, so the 60-high block's bottom is at 500 − 60 = 440;
        // with BOTTOM the bottom sits at 500.
        assertEquals(440f, recorder.quads.get(0)[1], 0f);
        assertEquals(500f, recorder.quads.get(1)[1], 0f);
        // Changing the text asks for a new texture.
        block.setText("c");
        assertEquals(true, block.getNeedsUpdate().get());
    }
}
