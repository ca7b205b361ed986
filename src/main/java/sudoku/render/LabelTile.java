/*
 * Draws a rectangular button as a three-column frame with a text label centred on it. The frame
 * has a left strip, a stretched middle and a right strip, and each is painted twice over the full
 * height. The first pass uses the "top" region tinted with the frame colour, and the second the
 * "mid" region in plain brightness. The pressed variants are used while the button is held. The
 * label comes last, tinted by the text colour, brightness and config density.
 */
package sudoku.render;

import app.atlas.Textures;
import app.gl.GlTextRenderer;
import text.Anchor;
import app.text.TextLabel3;
import app.texture.TextureRegion;
import widget.Button2;

import com.talderix.easysudoku.core.GameConfig;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public final class LabelTile extends Button2 {
    public LabelTile(float centerX, float centerY, float w, float h, TextureRegion... iconTextures) {
        super(centerX, centerY, w, h, Arrays.copyOf(iconTextures, iconTextures.length));
    }

    public final void drawLabel(GL10 gl, float frameRed, float frameGreen, float frameBlue, float frameAlpha, TextLabel3 uglString, Anchor horizonZero, float red, float green, float blue, float alpha) {
        if (!isVisible()) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        // Brightness times fade scales every colour below, while frameAlpha and alpha pass through
        // unchanged.
        float bright = getBrightness() * getFade();
        float x1 = getX() - (w / 2.0f);
        // x1,y1 and x2,y2 are opposite corners, with y1 half a height above the centre and y2 half
        // a height below it.
        float y1 = getY() + (h / 2.0f);
        float x2 = (w / 2.0f) + getX();
        float y2 = getY() - (h / 2.0f);
        Textures.Companion companion = Textures.companion;
        int texture = companion.getCommon().getTextureId();
        // End strips are a third of the height wide (64/192). For example, width 300 and height 96
        // give ends from x1 to x1+32 and from x2-32 to x2, with a 236-unit middle.
        float depth = (h * 64.0f) / 192.0f;
        float topMiddleX1 = x1 + depth;
        float topMiddleX2 = x2 - depth;
        // In each column the tinted region is drawn first and the untinted one is painted over it,
        // so swapping the order changes which layer shows.
        if (isPressed()) {
            GlTextRenderer.drawer.drawTextureRegion(gl, x1, y1, topMiddleX1, y2, texture, companion.getCommon().getPressedTopLeft(), frameRed * bright, frameGreen * bright, frameBlue * bright, frameAlpha);
            GlTextRenderer.drawer.drawTextureRegion(gl, topMiddleX1, y1, topMiddleX2, y2, texture, companion.getCommon().getPressedTopMiddle(), frameRed * bright, frameGreen * bright, frameBlue * bright, frameAlpha);
            GlTextRenderer.drawer.drawTextureRegion(gl, topMiddleX2, y1, x2, y2, texture, companion.getCommon().getPressedTopRight(), frameRed * bright, frameGreen * bright, frameBlue * bright, frameAlpha);
            GlTextRenderer.drawer.drawTextureRegion(gl, x1, y1, topMiddleX1, y2, texture, companion.getCommon().getPressedMidLeft(), bright, bright, bright, frameAlpha);
            GlTextRenderer.drawer.drawTextureRegion(gl, topMiddleX1, y1, topMiddleX2, y2, texture, companion.getCommon().getPressedMidMiddle(), bright, bright, bright, frameAlpha);
            GlTextRenderer.drawer.drawTextureRegion(gl, topMiddleX2, y1, x2, y2, texture, companion.getCommon().getPressedMidRight(), bright, bright, bright, frameAlpha);
        } else {
            GlTextRenderer.drawer.drawTextureRegion(gl, x1, y1, topMiddleX1, y2, texture, companion.getCommon().getTopLeft(), frameRed * bright, frameGreen * bright, frameBlue * bright, frameAlpha);
            GlTextRenderer.drawer.drawTextureRegion(gl, topMiddleX1, y1, topMiddleX2, y2, texture, companion.getCommon().getTopMiddle(), frameRed * bright, frameGreen * bright, frameBlue * bright, frameAlpha);
            GlTextRenderer.drawer.drawTextureRegion(gl, topMiddleX2, y1, x2, y2, texture, companion.getCommon().getTopRight(), frameRed * bright, frameGreen * bright, frameBlue * bright, frameAlpha);
            GlTextRenderer.drawer.drawTextureRegion(gl, x1, y1, topMiddleX1, y2, texture, companion.getCommon().getMidLeft(), bright, bright, bright, frameAlpha);
            GlTextRenderer.drawer.drawTextureRegion(gl, topMiddleX1, y1, topMiddleX2, y2, texture, companion.getCommon().getMidMiddle(), bright, bright, bright, frameAlpha);
            GlTextRenderer.drawer.drawTextureRegion(gl, topMiddleX2, y1, x2, y2, texture, companion.getCommon().getMidRight(), bright, bright, bright, frameAlpha);
        }
        // Unpressed, the text rises by 10/192 of the height, which is 5 units at height 96;
        // pressed, it stays at the centre, so it follows the button down.
        float yToneEdge = (getHeight() * (isPressed() ? 0.0f : 10.0f)) / 192.0f;
        float x = getX();
        float y = getY() + yToneEdge;
        GameConfig.Companion companion2 = GameConfig.companion;
        // The label is placed on the button centre using the given Anchor; its colour gets density
        // and brightness but its alpha does not.
        uglString.draw(gl, x, y, 1.0f, 1.0f, 0.0f, horizonZero, companion2.getConfig().getDensity() * red * bright, companion2.getConfig().getDensity() * green * bright, companion2.getConfig().getDensity() * blue * bright, alpha);
    }
}
