package text;

import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

import app.gl.GlTextRenderer;
import font.FontSet;

/**
 * A multi-line text block (the text mesh): wrapped to maxWidth and drawn from one texture.
 */
public class TextLabel extends AbstractTextSprite {
    public TextLabel(String text, float textSize, Typeface typeface, FontSet language, TextAlign textAlign, float maxWidth, float lineSpacing) {
        super(text, textSize, typeface, language, textAlign, maxWidth, lineSpacing);
    }

    private boolean visible = true;

    /** A hidden text draws nothing. */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Draws scaled, with a drop shadow shadow line heights away (0 for none). */
    public final boolean draw(GL10 gl, float x, float y, float scaleX, float scaleY, float shadow, Anchor anchor, VerticalAlign verticalAlign, float red, float green, float blue, float alpha) {
        return visible && GlTextRenderer.drawer.drawUglAlbString(gl, x, y, scaleX, scaleY, this, shadow, anchor, verticalAlign, red, green, blue, alpha);
    }

    public final boolean draw(GL10 gl, float x, float y, float shadow, Anchor anchor, VerticalAlign verticalAlign, float red, float green, float blue, float alpha) {
        return draw(gl, x, y, 1.0f, 1.0f, shadow, anchor, verticalAlign, red, green, blue, alpha);
    }
}
