/*
 * Draws a multi-line text block at a fixed point with horizontal and vertical alignment. The
 * constructor builds the block from the text, glyph scale, typeface, font set, alignment and glyph
 * sizes. draw asks the block for its mesh on each call and passes the four padding values, the
 * last scaled by opacity. setText replaces the block's text, reset refreshes the mesh, and the
 * empty texture group only answers load and unload.
 */
package app.scroll;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;

import app.color.Inset;
import font.FontSet;
import text.Anchor;
import text.TextAlign;
import app.text.TextBlock;
import app.text.TextModelHolder;
import text.VerticalAlign;
import app.texture.TextureGroup;
import app.texture.TextureListener;

import javax.microedition.khronos.opengles.GL10;

public class TextLabel extends FeatureFlags implements TextureListener, TextModelHolder {
    private Anchor horizontalAlign;
    private float positionX;
    private float positionY;
    private float scale;
    private VerticalAlign verticalAlign;
    private final TextureGroup renderer;
    private final Inset padding;
    /**
     * Owns the text; getText, setText and getMesh all go through it.
     */
    private final TextBlock textModel;

    public TextLabel(Context context, float positionX, float positionY, String str, float glyphScale, Typeface typeface, FontSet language, TextAlign align, float glyphSizeX, float glyphSizeY, Anchor horizonZero, VerticalAlign verticalZero, float scale, float pad, float pad2, float pad3, float pad4) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "string");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(align, "align");
        Intrinsics.checkNotNullParameter(horizonZero, "horizonZero");
        Intrinsics.checkNotNullParameter(verticalZero, "verticalZero");
        this.renderer = new TextureGroup();
        this.positionX = positionX;
        this.positionY = positionY;
        this.horizontalAlign = horizonZero;
        this.verticalAlign = verticalZero;
        this.scale = scale;
        this.padding = new Inset(pad, pad2, pad3, pad4);
        this.textModel = new TextBlock(str, glyphScale, typeface, language, align, glyphSizeX, glyphSizeY);
    }

    @Override
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        // The mesh is fetched from the block on every draw rather than cached here, so this sprite
        // holds no separate copy to keep in sync.
        getMesh().draw(gl, this.positionX, this.positionY, this.scale, this.horizontalAlign, this.verticalAlign, getPaddingLeft(), getPaddingBottom(), getPaddingRight(), getPaddingTop() * getOpacity());
        gl.glDisable(3042);
    }

    public String getText() {
        return this.textModel.getText();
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

    public void setText(String str) {
        Intrinsics.checkNotNullParameter(str, "string");
        // Only the text changes; position, alignment, scale and padding keep their constructed
        // values.
        this.textModel.setText(str);
    }

    @Override
    public void unload(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        this.renderer.unload(gl);
    }

    /**
     * Returns text.TextLabel by its full name because this class's own name, TextLabel, would
     * otherwise shadow it.
     */
    @Override
    public text.TextLabel getMesh() {
        return this.textModel.getMesh();
    }

    @Override
    public void load(Context context, GL10 gl) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(gl, "gl");
        this.renderer.load(context, gl);
    }

    @Override
    public void reset() {
        // Refreshes the mesh rather than the texture group that load and unload use.
        getMesh().refresh();
    }
}
