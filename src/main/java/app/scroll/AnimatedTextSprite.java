/*
 * Draws a text label inside a board button's box, shifted by the button's shift values and tinted
 * by its brightness, fade and opacity. The constructor fits a text size to a fraction of the box
 * and builds a text model from it. draw first paints the inherited button, then the text on top
 * with blending on. The texture group is created empty and only serves load and unload, while
 * reset refreshes the text model.
 */
package app.scroll;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;

import app.color.Inset;
import app.gl.GlTextRenderer;
import text.Anchor;
import app.text.TextDrawable;
import text.TextLabel2;
import app.text.TextModel;
import app.texture.TextureGroup;
import app.texture.TextureListener;

import javax.microedition.khronos.opengles.GL10;

public class AnimatedTextSprite extends BoardButton implements TextureListener, TextDrawable {
    private float amplitudeX;
    private float amplitudeY;
    private final TextureGroup renderer;
    private float scale;
    private Anchor horizontalAlign;
    private final TextModel label;
    private final Inset padding;

    public AnimatedTextSprite(Context context, int texture, int frame, float positionX, float positionY, float sizeX, float sizeY, float ampX, float ampY, String str, Typeface typeface, float glyphSizeX, float glyphSizeY, Anchor horizonZero, float scale, float pad, float pad2, float pad3, float pad4) {
        super(context, texture, frame, positionX, positionY, sizeX, sizeY);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "string");
        Intrinsics.checkNotNullParameter(horizonZero, "horizonZero");
        this.amplitudeX = ampX;
        this.amplitudeY = ampY;
        this.horizontalAlign = horizonZero;
        this.scale = scale;
        this.renderer = new TextureGroup();
        this.padding = new Inset(pad, pad2, pad3, pad4);
        // The text size is fitted once here: a box 200 wide with glyphSizeX 0.5 fits the text to
        // 100 units, and nothing shown refits it later.
        this.label = new TextModel(str, GlTextRenderer.drawer.fitTextSizeForBox(str, typeface, sizeX * glyphSizeX, sizeY * glyphSizeY), typeface);
    }

    @Override
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        // The inherited drawing runs first, so the text lands on top of it.
        super.draw(gl);
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        // The offset is shift times amplitude times width: x 100, width 50, shift 0.2 and
        // amplitude 0.5 give 100 + 5 = 105.
        float x = getX() + ((getShiftX() * this.amplitudeX) * getWidth());
        float y = getY() + ((getShiftY() * this.amplitudeY) * getHeight());
        // Brightness times fade scales the first three padding values; brightness 0.8 and fade 0.5
        // turn a value of 1 into 0.4.
        float lineY = getBrightness() * getFade();
        float pad = getPaddingLeft() * lineY;
        float pad2 = getPaddingBottom() * lineY;
        float pad3 = getPaddingRight() * lineY;
        // The fourth value is scaled by opacity rather than by brightness and fade.
        getModel().drawInBox(gl, x, y, getWidth(), getHeight(), this.scale, this.horizontalAlign, pad, pad2, pad3, getPaddingTop() * getOpacity());
        gl.glDisable(3042);
    }

    public float getPaddingTop() {
        return this.padding.getAlpha();
    }

    public float getPaddingRight() {
        return this.padding.getBlue();
    }

    public float getPaddingBottom() {
        return this.padding.getGreen();
    }

    public float getPaddingLeft() {
        return this.padding.getRed();
    }

    @Override
    public TextLabel2 getModel() {
        return this.label.getModel();
    }

    @Override
    public void unload(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        this.renderer.unload(gl);
    }

    @Override
    public void load(Context context, GL10 gl) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(gl, "gl");
        this.renderer.load(context, gl);
    }

    @Override
    public void reset() {
        // Reset refreshes the text model, not the texture group that load and unload use.
        getModel().refresh();
    }
}
