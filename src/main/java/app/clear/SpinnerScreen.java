package app.clear;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import app.atlas.Textures;

import app.gl.GlTextRenderer;

import app.random.RandomSource;

import app.scroll.AbstractDialogParts;

import javax.microedition.khronos.opengles.GL10;

public final class SpinnerScreen extends AbstractDialogParts {
    /**
     * A or B wheel (B a little smaller), over a dimmed screen or not, turning one way or the other.
     */
    public enum Style {
        A_CLOCKWISE, A_DIM_CLOCKWISE, A_DIM_COUNTER_CLOCKWISE, B_DIM_CLOCKWISE
    }

    private Style style = Style.A_DIM_CLOCKWISE;
    private int frame;
    private float centerX;
    private float centerY;
    private float radius;

    @Override 
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        // A dim style draws the backdrop in the colour and alpha set and a white wheel over it; the
        // plain style draws only the wheel, in that colour and alpha.
        boolean dim = this.style != Style.A_CLOCKWISE;
        float alpha = computeAlpha();
        if (dim) {
            drawFrameBackground(gl, alpha);
        }
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        frame++;
        // The angle grows by 8 per frame scaled by the rate and is negated when drawn (clockwise),
        // except for the counter-clockwise style.
        final float glRotation = frame * 8 / RandomSource.Companion.getInstance().nextFloat();
        final float size = this.style == Style.B_DIM_CLOCKWISE ? 0.6f * radius : radius;
        GlTextRenderer.drawer.drawTexturedRect(gl,
            centerX, centerY, size, size, this.style == Style.A_DIM_COUNTER_CLOCKWISE ? glRotation : -glRotation,
            Textures.companion.getLoadingWheel().getTextureId(), 0.0f, 0.0f, 1.0f, 1.0f, 
            dim ? 1.0f : getColorRed(), dim ? 1.0f : getColorGreen(), dim ? 1.0f : getColorBlue(), dim ? getOpacity() : alpha
        );
        gl.glDisable(GL10.GL_BLEND);
    }

    public final void setSize(float radius) {
        this.radius = radius;
    }

    public final void setStyle(Style style) {
        this.style = style;
    }

    /** The wheel's turn starts at this frame. */
    public final void setStartFrame(int frame) {
        this.frame = frame;
    }
    public SpinnerScreen(Context context, int width, int height) {
        super(context, width, height, 1f, 1f, 1f,
            Textures.companion.getLoadingWheel());
        Intrinsics.checkNotNullParameter(context, "context");

        
        // The spinner is centred on the width and height given.
        centerX = 0.5f * width;
        centerY = 0.5f * height;
        // The radius is a seventh of the shorter side. For example, 1080x1920 gives about 154.3.
        radius = width < height ? width / 7.0f : height / 7.0f;

        setAlpha(0.5f);
        setColor(0xFF000000);
        setInteractive(false);
    }
}
