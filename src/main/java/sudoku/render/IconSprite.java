/*
 * Draws a square button as a two-layer frame from the common atlas, a colour-tinted base under an
 * untinted overlay, with icon textures on top, all through GlTextRenderer. drawFrame paints the
 * frame and then every icon layer. drawShaded is drawFrame with a fixed blue tint, and drawIndexed
 * paints icons only. Icon size follows the button height, times the first texture's width ratio
 * and the scale set through setScale; that scale never touches the frame.
 */
package sudoku.render;

import app.atlas.Textures;
import app.gl.GlTextRenderer;
import app.texture.TextureRegion;
import widget.Button2;

import com.talderix.easysudoku.core.GameConfig;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public final class IconSprite extends Button2 {
    private float scale;
    /**
     * Width-to-height factor for the icons: the absolute width ratio of the first texture, or 1
     * when no textures are given.
     */
    private final float sizeRatio;

    public IconSprite(float centerX, float centerY, float size, TextureRegion... iconTextures) {
        super(centerX, centerY, size, size, Arrays.copyOf(iconTextures, iconTextures.length));
        this.sizeRatio = iconTextures.length != 0 ? Math.abs(iconTextures[0].getWidthRatio()) : 1.0f;
        this.scale = 1.0f;
    }

    private final void drawIcons(GL10 gl, int bitmapRes, int textureIndex, float iconSize, float brightness, float alpha) {
        // Icons sit above centre by 15/192 of their size, or 5/192 while pressed, so they sink as
        // the button goes down; size 96 gives 7.5, then 2.5.
        float depth = (iconSize * (isPressed() ? 5.0f : 15.0f)) / 192.0f;
        // Index 0 draws every icon layer, any other index only that texture
        if (textureIndex == 0) {
            for (TextureRegion texturePart : getTextures()) {
                GlTextRenderer.drawer.drawTexture(gl, getX(), getY() + depth, iconSize * this.sizeRatio * this.scale, iconSize * this.scale, bitmapRes, texturePart, brightness, brightness, brightness, alpha);
            }
            return;
        }
        GlTextRenderer.drawer.drawTexture(gl, getX(), getY() + depth, iconSize * this.sizeRatio * this.scale, iconSize * this.scale, bitmapRes, getTexture(textureIndex), brightness, brightness, brightness, alpha);
    }

    public final void drawFrame(GL10 gl, int bitmapRes, float red, float green, float blue, float alpha) {
        if (!isVisible()) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        float bright = getBrightness() * getFade();
        int texture = Textures.companion.getCommon().getTextureId();
        if (isPressed()) {
            GlTextRenderer.drawer.drawTexture(gl, getX(), getY(), w, h, texture, Textures.companion.getCommon().getPressedBase(), red * bright, green * bright, blue * bright, alpha);
            GlTextRenderer.drawer.drawTexture(gl, getX(), getY(), w, h, texture, Textures.companion.getCommon().getPressedOverlay(), bright, bright, bright, alpha);
        } else {
            GlTextRenderer.drawer.drawTexture(gl, getX(), getY(), w, h, texture, Textures.companion.getCommon().getBase(), red * bright, green * bright, blue * bright, alpha);
            GlTextRenderer.drawer.drawTexture(gl, getX(), getY(), w, h, texture, Textures.companion.getCommon().getOverlay(), bright, bright, bright, alpha);
        }
        // Icons use the frame height as their size, with the config density folded into their
        // brightness.
        drawIcons(gl, bitmapRes, 0, h, bright * GameConfig.companion.getConfig().getDensity(), alpha);
    }

    /** The button's size: its width. */
    public final float getSize() {
        return getWidth();
    }

    public final void drawShaded(GL10 gl, int bitmapRes, float alpha) {
        GameConfig.Companion companion = GameConfig.companion;
        // Each channel of the fixed tint is multiplied by the config density before drawFrame
        // scales it by brightness.
        drawFrame(gl, bitmapRes, 0.2f * companion.getConfig().getDensity(), 0.7f * companion.getConfig().getDensity(), 0.9f * companion.getConfig().getDensity(), alpha);
    }

    public final void drawIndexed(GL10 gl, int bitmapRes, int textureIndex, float alpha) {
        if (!isVisible()) {
            return;
        }
        // No frame is drawn here, and index 0 still means every layer.
        drawIcons(gl, bitmapRes, textureIndex, getHeight(), getBrightness() * getFade(), alpha);
    }

    public final void setScale(float f) {
        this.scale = f;
    }
}
