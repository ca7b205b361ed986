package app.clear;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import app.atlas.Textures;

import app.gl.GlTextRenderer;

import app.random.RandomSource;

import app.scroll.AbstractDialogParts;

import javax.microedition.khronos.opengles.GL10;

public final class SpinnerScreen extends AbstractDialogParts {
    private int frame;
    private float centerX;
    private float centerY;
    private float radius;

    @Override 
    protected void draw5(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        frame++;
        // The angle grows by 8 per frame scaled by the rate and is negated when drawn, so the turn
        // direction is reversed.
        final float glRotation = frame * 8 / RandomSource.Companion.getInstance().nextFloat();
        GlTextRenderer.drawer.drawTexturedRect(gl,
            centerX, centerY, radius, radius, -glRotation,
            Textures.companion.getLoadingWheel().getTextureId(), 0.0f, 0.0f, 1.0f, 1.0f, 
            getTextureU(), getTextureV(), getTextureUWidth(), getTextureVHeight()
        );
        gl.glDisable(GL10.GL_BLEND);
    }

    public final void setRadius(float radius) {
        this.radius = radius;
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
