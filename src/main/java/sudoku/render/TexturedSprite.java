/*
 * Abstract base for sprites on the common atlas that are drawn as a single base-and-overlay button
 * with icon layers on top. draw enables premultiplied blending, paints the tinted base and
 * untinted overlay as one quad, and calls the subclass's drawContent. It then calls drawOverlays
 * for the icons and disables blending. Icon height is the sprite height times a fixed scale, and
 * icon width also takes in the first texture's width ratio.
 */
package sudoku.render;

import android.content.Context;

import app.atlas.Textures;
import app.gl.GlTextRenderer;
import app.scroll.AbstractTexturedSprite;
import app.texture.TextureRegion;

import com.talderix.easysudoku.core.GameConfig;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public abstract class TexturedSprite extends AbstractTexturedSprite {
    private final float scale;
    private final float sizeRatio;

    public TexturedSprite(Context context, int centerX, int centerY, float width, float height, float imageWidth, float scale, TextureRegion... textures) {
        // imageWidth is passed for both image dimensions, and the texture array is copied, so
        // later changes to the caller's array don't reach the sprite.
        super(context, centerX, centerY, width, height, imageWidth, imageWidth, Textures.companion.getCommon(), Arrays.copyOf(textures, textures.length));
        this.scale = scale;
        this.sizeRatio = textures.length != 0 ? Math.abs(textures[0].getWidthRatio()) : 1.0f;
    }

    protected final float getScale() {
        return this.scale;
    }

    protected final float getSizeRatio() {
        return this.sizeRatio;
    }

    @Override // app.scroll.AbstractTexturedSprite
    protected void draw(GL10 gl) {
        // GL_BLEND with premultiplied alpha (GL_ONE, GL_ONE_MINUS_SRC_ALPHA)
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        // Everything is drawn 5% of the height below the sprite centre; a height of 100 moves the
        // quad, content and icons down by 5.
        float drawY = getY() - (getHeight() * 0.05f);
        float x1 = getX() - (getWidth() / 2.0f);
        float y1 = drawY + (getHeight() / 2.0f);
        float x2 = (getWidth() / 2.0f) + getX();
        float y2 = drawY - (getHeight() / 2.0f);
        float baseScale = getBrightness() * getFade();
        int texture = Textures.companion.getCommon().getTextureId();
        float r = getRed() * baseScale;
        float g = getGreen() * baseScale;
        float b = getBlue() * baseScale;
        float a = getAlpha() * getOpacity();
        if (isPressed()) {
            GlTextRenderer.drawer.drawTextureRegion(gl, x1, y1, x2, y2, texture, Textures.companion.getCommon().getPressedBase(), r, g, b, a);
            GlTextRenderer.drawer.drawTextureRegion(gl, x1, y1, x2, y2, texture, Textures.companion.getCommon().getPressedOverlay(), baseScale, baseScale, baseScale, a);
        } else {
            GlTextRenderer.drawer.drawTextureRegion(gl, x1, y1, x2, y2, texture, Textures.companion.getCommon().getBase(), r, g, b, a);
            GlTextRenderer.drawer.drawTextureRegion(gl, x1, y1, x2, y2, texture, Textures.companion.getCommon().getOverlay(), baseScale, baseScale, baseScale, a);
        }
        // Content and icons rise by 15/192 of the height, or 5/192 while pressed; at height 192
        // that is 15 or 5 units.
        float yOffset = (getHeight() * (isPressed() ? 5.0f : 15.0f)) / 192.0f;
        drawContent(gl, getX(), drawY, getHeight(), yOffset, baseScale);
        // Only the overlays get density folded into their brightness; drawContent receives
        // brightness times fade alone.
        drawOverlays(gl, getX(), drawY, getHeight(), yOffset, baseScale * GameConfig.companion.getConfig().getDensity());
        gl.glDisable(3042);
    }

    protected void drawOverlays(GL10 gl, float center_x, float center_y, float size, float y, float brightness) {
        // With no texture selected all layers are drawn, otherwise only the selected one
        if (getTextureCount() == 0) {
            for (TextureRegion texturePart : getTextures()) {
                GlTextRenderer.drawer.drawTexture(gl, center_x, center_y + y, size * this.sizeRatio * this.scale, size * this.scale, getBitmapRes(0), texturePart, brightness, brightness, brightness, getAlpha() * getOpacity());
            }
            return;
        }
        GlTextRenderer.drawer.drawTexture(gl, center_x, center_y + y, size * this.sizeRatio * this.scale, size * this.scale, getBitmapRes(0), getTextures()[getTextureCount() - 1], brightness, brightness, brightness, getAlpha() * getOpacity());
    }

    protected abstract void drawContent(GL10 gl, float center_x, float center_y, float size, float y, float brightness);
}
