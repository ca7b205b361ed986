/*
 * Keeps one number's font, tile size and position from construction and hands them to the shared
 * GlTextRenderer drawer on every draw, faded by the part's opacity. Afterwards only the alignment
 * can change, through setCentered, which returns the part so the call can be chained straight
 * after the constructor.
 */
package numeric;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import app.gl.GlTextRenderer;
import app.scroll.FeatureFlags;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A number drawn with a numeric font at (x + xOffset, y + yOffset), each digit tileWidth x
 * tileHeight; left-aligned there, or centred on it.
 */
public final class NumericPart extends FeatureFlags {
    private final GlTextRenderer.NumericFont numericFont;
    private final float tileWidth;
    private final float tileHeight;
    private final float x;
    private final float xOffset;
    private final float y;
    private final float yOffset;
    private float value;
    private boolean centered;

    public NumericPart(Context context, GlTextRenderer.NumericFont numericFont, float tileWidth, float tileHeight, float x, float xOffset, float y, float yOffset, float value) {
        super(context);
        this.numericFont = numericFont;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.x = x;
        this.xOffset = xOffset;
        this.y = y;
        this.yOffset = yOffset;
        this.value = value;
    }

    /** Mask bit 256 leaves the value at 0. */
    public NumericPart(Context context, GlTextRenderer.NumericFont numericFont, float tileWidth, float tileHeight, float x, float xOffset, float y, float yOffset, float value, int mask, DefaultConstructorMarker marker) {
        // For example, mask 256 with value 7 draws 0, while mask 0 keeps 7; no other bit of the
        // mask changes anything here.
        this(context, numericFont, tileWidth, tileHeight, x, xOffset, y, yOffset, (mask & 256) != 0 ? 0.0f : value);
    }

    /**
     * The flag is read on every draw, so a change shows on the next frame.
     */
    public NumericPart setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    public float getValue() {
        return this.value;
    }

    @Override
    protected void draw(GL10 gl) {
        // The number is placed at base plus offset, so x 100 with xOffset 20 draws at 120; the
        // part's opacity goes in as the last argument, so fading the part fades the digits.
        GlTextRenderer.drawer.drawNumericValue(gl, this.x + this.xOffset, this.y + this.yOffset, this.tileWidth, this.tileHeight, this.numericFont, this.value, 0, 0.0f, true,
                this.centered ? GlTextRenderer.NumericAlign.CENTER : GlTextRenderer.NumericAlign.LEFT, false, 1.0f, 1.0f, 1.0f, getOpacity());
    }
}
