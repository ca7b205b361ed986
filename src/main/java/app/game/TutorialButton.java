package app.game;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import app.atlas.Textures;
import app.gl.GlTextRenderer;
import app.scroll.BoardButton;
import app.texture.TextureRegion;
import numeric.NumericType;

/**
 * A game control (a number key, undo, pencil, num-lock, marker and the item buttons) that the
 * tutorial and the tour guide point at; the tutorial reads its edges under the *X/*Y names. It is
 * drawn as its icon, or a number key as its digit, dimmed while pressed or disabled.
 */
public final class TutorialButton extends BoardButton {

    private final TextureRegion icon;
    private final int digit;
    private final NumericType numericType;

    public TutorialButton(Context context, int screenWidth, int screenHeight, float x, float y, float width, float height, TextureRegion icon, int digit, NumericType numericType) {
        super(context, screenWidth, screenHeight, x, y, width, height);
        this.icon = icon;
        this.digit = digit;
        this.numericType = numericType;
    }

    public float getLeftX() {
        return getLeft();
    }

    public float getRightX() {
        return getRight();
    }

    public float getTopY() {
        return getTop();
    }

    public float getBottomY() {
        return getBottom();
    }

    public float getHalfWidth() {
        return getWidth() / 2.0f;
    }

    @Override
    protected void draw(GL10 gl) {
        float shade = getBrightness() * getFade();
        float inset = getWidth() * 0.1f;
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        if (digit > 0) {
            GlTextRenderer.drawer.drawDigit(gl, getX(), getY(), getWidth() - inset, getHeight() - inset, numericType.inputFont(), digit, shade, shade, shade, getOpacity());
        } else if (icon != null) {
            GlTextRenderer.drawer.drawTextureRegion(gl, getLeft() + inset, getTop() - inset, getRight() - inset, getBottom() + inset,
                    Textures.Companion.getCommon().getTextureId(), icon, shade, shade, shade, getOpacity());
        }
        gl.glDisable(GL10.GL_BLEND);
    }
}
