package text;

import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

import app.gl.GlTextRenderer;

/**
 * A single line of text drawn at a point.
 */
public class TextLabel2 extends AbstractTextLabel {
    private boolean visible = true;
    private boolean active;

    public TextLabel2(String text, float textSize, Typeface typeface) {
        super(text, textSize, typeface);
    }

    /** A hidden label draws nothing. */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** A flag its owner keeps with the label, e.g. whether the action it names is available. */
    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return active;
    }

    /** Draws scaled and turned by rotate degrees about the anchor point. */
    public final boolean draw(GL10 gl, float x, float y, float scaleX, float scaleY, float rotate, Anchor anchor, float red, float green, float blue, float alpha) {
        return visible && GlTextRenderer.drawer.drawRotatedUglString(gl, x, y, scaleX, scaleY, rotate, this, 0.0f, anchor, red, green, blue, alpha);
    }

    /** Draws at its own size, with a drop shadow shadow line heights away (0 for none). */
    public final boolean draw(GL10 gl, float x, float y, float shadow, Anchor anchor, float red, float green, float blue, float alpha) {
        return visible && GlTextRenderer.drawer.drawUglString(gl, x, y, 1.0f, 1.0f, this, shadow, anchor, red, green, blue, alpha);
    }

    /**
     * Draws in the box centred at (x, y), shrunk to fit it when larger; the anchor picks the box's
     * left edge, centre or right edge.
     */
    public final boolean drawInBox(GL10 gl, float x, float y, float width, float height, float shadow, Anchor anchor, float red, float green, float blue, float alpha) {
        float scale = 1.0f;
        if (getWidth() > 0 && getHeight() > 0) {
            scale = Math.min(1.0f, Math.min(width / getWidth(), height / getHeight()));
        }
        float anchorX = anchor == Anchor.START ? x - width / 2.0f : anchor == Anchor.END ? x + width / 2.0f : x;
        return visible && GlTextRenderer.drawer.drawUglString(gl, anchorX, y, scale, scale, this, shadow, anchor, red, green, blue, alpha);
    }
}
