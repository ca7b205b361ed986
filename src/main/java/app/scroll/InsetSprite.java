/*
 * Draws a plain rectangle at a fixed position and size, passing its four inset values to the
 * rectangle drawer with the last one scaled by opacity. A frame countdown set through
 * setFrameOffset keeps it hidden. update lowers the count, and draw returns early while the count
 * is above zero.
 */
package app.scroll;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import app.color.Inset;
import app.gl.GlTextRenderer;

import javax.microedition.khronos.opengles.GL10;

public class InsetSprite extends FeatureFlags {
    private float positionX;
    private float positionY;
    private float sizeX;
    private float sizeY;
    private final Inset inset;
    private int hiddenFrames;

    public InsetSprite(Context context, float positionX, float positionY, float sizeX, float sizeY, float insetTop, float insetBottom, float insetLeft, float insetRight) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.positionX = positionX;
        this.positionY = positionY;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.inset = new Inset(insetTop, insetBottom, insetLeft, insetRight);
    }

    /** The rectangle shows only after the given number of frames. */
    public void setFrameOffset(int frames) {
        this.hiddenFrames = frames;
    }

    @Override
    public void update() {
        // Counts down to zero and stops there; a negative offset is left unchanged and never hides
        // the rectangle.
        if (this.hiddenFrames > 0) {
            this.hiddenFrames--;
        }
    }

    @Override
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        // Example: an offset of 3 skips drawing until three update calls bring the count to 0.
        if (this.hiddenFrames > 0) {
            return;
        }
        gl.glEnable(3042);
        // Uses a different source blend factor from the textured and text sprites.
        gl.glBlendFunc(770, 771);
        GlTextRenderer.drawer.drawRect(gl, this.positionX, this.positionY, this.sizeX, this.sizeY, getInsetRight(), getInsetLeft(), getInsetBottom(), getInsetTop() * getOpacity());
        gl.glDisable(3042);
    }

    public float getInsetTop() {
        return this.inset.getAlpha();
    }

    public float getInsetBottom() {
        return this.inset.getBlue();
    }

    public float getInsetLeft() {
        return this.inset.getGreen();
    }

    public float getInsetRight() {
        return this.inset.getRed();
    }
}
