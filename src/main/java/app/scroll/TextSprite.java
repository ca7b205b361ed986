/*
 * Draws a single-line text model at a fixed point with horizontal alignment and a scale. It passes
 * four padding values to the model's draw, the last scaled by opacity. One constructor takes every
 * argument; the other fills in defaults from a bit mask before forwarding. setFont swaps the text,
 * size and typeface on the model, reset refreshes it, and the empty texture group only answers
 * load and unload.
 */
package app.scroll;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;

import app.color.Inset;
import text.Anchor;
import app.text.TextDrawable;
import text.TextLabel2;
import app.text.TextModel;
import app.texture.TextureGroup;
import app.texture.TextureListener;

import javax.microedition.khronos.opengles.GL10;

public class TextSprite extends FeatureFlags implements TextureListener, TextDrawable {
    private Anchor horizontalAlign;
    private float positionX;
    private float positionY;
    private float scale;
    private final TextModel textModel;
    private final TextureGroup renderer;
    private final Inset padding;

    public TextSprite(Context context, float positionX, float positionY, String str, float textSizePixels, Typeface typeface, Anchor horizonZero, float scale, float pad, float pad2, float pad3, float pad4) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "string");
        Intrinsics.checkNotNullParameter(horizonZero, "horizonZero");
        this.positionX = positionX;
        this.positionY = positionY;
        this.horizontalAlign = horizonZero;
        this.scale = scale;
        this.renderer = new TextureGroup();
        this.padding = new Inset(pad, pad2, pad3, pad4);
        this.textModel = new TextModel(str, textSizePixels, typeface);
    }

    // Default-argument constructor: each set bit in mask replaces the matching argument with its default.
    public TextSprite(Context context, float positionX, float positionY, String str, float textSizePixels, Typeface typeface, Anchor anchor, float scale, float pad, float pad2, float pad3, float pad4, int mask, DefaultConstructorMarker marker) {
        // Example: mask 8 | 256 = 264 gives an empty string and a first pad of 1.0, with every
        // other argument as passed. Bits below 8 are not tested, so context and position always
        // come from the caller. The defaults are an empty string, size 0, a null typeface, a
        // centre anchor, scale 0 and pads of 1.0.
        this(context, positionX, positionY, (mask & 8) != 0 ? "" : str, (mask & 16) != 0 ? 0.0f : textSizePixels, (mask & 32) != 0 ? null : typeface, (mask & 64) != 0 ? Anchor.CENTER : anchor, (mask & 128) != 0 ? 0.0f : scale, (mask & 256) != 0 ? 1.0f : pad, (mask & 512) != 0 ? 1.0f : pad2, (mask & 1024) != 0 ? 1.0f : pad3, (mask & 2048) != 0 ? 1.0f : pad4);
    }

    @Override
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        // The model is read through getModel on each draw rather than held by this sprite.
        getModel().draw(gl, this.positionX, this.positionY, this.scale, this.horizontalAlign, getPaddingLeft(), getPaddingBottom(), getPaddingRight(), getPaddingTop() * getOpacity());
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

    public void setFont(String str, float textSizePixels, Typeface typeface) {
        Intrinsics.checkNotNullParameter(str, "string");
        // Changes text, size and typeface together; position, anchor, scale and padding keep their
        // constructed values.
        this.textModel.update(str, textSizePixels, typeface);
    }

    @Override
    public TextLabel2 getModel() {
        return this.textModel.getModel();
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
        // Refreshes the text model rather than the texture group.
        getModel().refresh();
    }
}
