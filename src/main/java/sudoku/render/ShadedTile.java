/*
 * Abstract base for sprites on the common atlas that draw the same three-column framed button as
 * LabelTile, then hand the inner area to a subclass through drawContent. draw turns on
 * premultiplied-alpha blending, paints the frame, calls drawContent while blending is still on,
 * and turns blending off at the end. Subclasses supply only drawContent; the frame, tint and press
 * offset all come from here.
 */
package sudoku.render;

import android.content.Context;

import app.atlas.Textures;
import app.gl.GlTextRenderer;
import app.scroll.AbstractTexturedSprite;

import com.talderix.easysudoku.core.GameConfig;

import javax.microedition.khronos.opengles.GL10;

public abstract class ShadedTile extends AbstractTexturedSprite {
    protected ShadedTile(Context context, int centerX, int centerY, float width, float height, float imageWidth, float imageHeight) {
        // Every tile is built on the common texture atlas, the same one draw reads its frame
        // regions from.
        super(context, centerX, centerY, width, height, imageWidth, imageHeight, Textures.companion.getCommon());
    }

    @Override // app.scroll.AbstractTexturedSprite
    protected void draw(GL10 gl) {
        // GL_BLEND with premultiplied alpha (GL_ONE, GL_ONE_MINUS_SRC_ALPHA)
        gl.glEnable(3042);
        // Blending has to be on before any region is drawn, and the glDisable at the end switches
        // it off again for whatever draws next.
        gl.glBlendFunc(1, 771);
        float x1 = getX() - (getWidth() / 2.0f);
        float y1 = getY() + (getHeight() / 2.0f);
        float x2 = (getWidth() / 2.0f) + getX();
        float y2 = getY() - (getHeight() / 2.0f);
        float baseScale = getBrightness() * getFade();
        // End strips are a third of the height wide; a height of 192 gives 64-unit strips.
        float stripSize = (getHeight() * 64.0f) / 192.0f;
        int texture = Textures.companion.getCommon().getTextureId();
        // The tinted frame pass uses the sprite colour times brightness and fade; the untinted
        // pass uses brightness and fade alone.
        float r = getRed() * baseScale;
        float g = getGreen() * baseScale;
        float b = getBlue() * baseScale;
        // Alpha comes from the sprite alpha times opacity and is not reduced by fade.
        float a = getAlpha() * getOpacity();
        if (isPressed()) {
            GlTextRenderer.drawer.drawTextureRegion(gl, x1, y1, x1 + stripSize, y2, texture, Textures.companion.getCommon().getPressedTopLeft(), r, g, b, a);
            GlTextRenderer.drawer.drawTextureRegion(gl, x1 + stripSize, y1, x2 - stripSize, y2, texture, Textures.companion.getCommon().getPressedTopMiddle(), r, g, b, a);
            GlTextRenderer.drawer.drawTextureRegion(gl, x2 - stripSize, y1, x2, y2, texture, Textures.companion.getCommon().getPressedTopRight(), r, g, b, a);
            GlTextRenderer.drawer.drawTextureRegion(gl, x1, y1, x1 + stripSize, y2, texture, Textures.companion.getCommon().getPressedMidLeft(), baseScale, baseScale, baseScale, a);
            GlTextRenderer.drawer.drawTextureRegion(gl, x1 + stripSize, y1, x2 - stripSize, y2, texture, Textures.companion.getCommon().getPressedMidMiddle(), baseScale, baseScale, baseScale, a);
            GlTextRenderer.drawer.drawTextureRegion(gl, x2 - stripSize, y1, x2, y2, texture, Textures.companion.getCommon().getPressedMidRight(), baseScale, baseScale, baseScale, a);
        } else {
            GlTextRenderer.drawer.drawTextureRegion(gl, x1, y1, x1 + stripSize, y2, texture, Textures.companion.getCommon().getTopLeft(), r, g, b, a);
            GlTextRenderer.drawer.drawTextureRegion(gl, x1 + stripSize, y1, x2 - stripSize, y2, texture, Textures.companion.getCommon().getTopMiddle(), r, g, b, a);
            GlTextRenderer.drawer.drawTextureRegion(gl, x2 - stripSize, y1, x2, y2, texture, Textures.companion.getCommon().getTopRight(), r, g, b, a);
            GlTextRenderer.drawer.drawTextureRegion(gl, x1, y1, x1 + stripSize, y2, texture, Textures.companion.getCommon().getMidLeft(), baseScale, baseScale, baseScale, a);
            GlTextRenderer.drawer.drawTextureRegion(gl, x1 + stripSize, y1, x2 - stripSize, y2, texture, Textures.companion.getCommon().getMidMiddle(), baseScale, baseScale, baseScale, a);
            GlTextRenderer.drawer.drawTextureRegion(gl, x2 - stripSize, y1, x2, y2, texture, Textures.companion.getCommon().getMidRight(), baseScale, baseScale, baseScale, a);
        }
        // Because stripSize is a third of the height, this equals 10/192 of the height, or 5/192
        // while pressed; at height 192 the content is lifted 10 units, or 5.
        float yOffset = (stripSize * (isPressed() ? 5.0f : 10.0f)) / 64;
        // drawContent receives the width, height, strip size and a brightness with density folded
        // in, so subclasses can lay out inside the frame. Its rectSize and size parameters carry
        // the width and the height.
        drawContent(gl, getX(), getY() + yOffset, getWidth(), getHeight(), stripSize, baseScale * GameConfig.companion.getConfig().getDensity());
        gl.glDisable(3042);
    }

    protected abstract void drawContent(GL10 gl, float center_x, float center_y, float rectSize, float size, float depth, float brightness);
}
