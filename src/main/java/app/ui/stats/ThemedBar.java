/*
 * Side sprite for one bar. Right before each draw it sets its red, green and blue to the global
 * game brightness, then hands off to the base sprite's drawing, so brightness changes show on the
 * next frame. The constructor passes a copy of the region varargs, so later writes to the caller's
 * array don't reach the sprite.
 */
package app.ui.stats;

import android.content.Context;

import widget.SizeMode;
import app.scroll.AbstractSideSprite;
import app.texture.BitmapResource;
import app.texture.TextureRegion;
import com.talderix.easysudoku.core.GameConfig;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public final class ThemedBar extends AbstractSideSprite {
    public ThemedBar(
            @NotNull Context context,
            int screenWidth,
            int screenHeight,
            float xPos,
            float yPos,
            @NotNull SizeMode side,
            float width,
            @NotNull BitmapResource bitmapRes,
            @NotNull TextureRegion... textures
    ) {
        super(context, screenWidth, screenHeight, xPos, yPos, side, width, bitmapRes,
                Arrays.copyOf(textures, textures.length));
    }

    @Override
    protected void draw(@NotNull GL10 gl) {
        GameConfig.Companion companion = GameConfig.Companion;
        setRed(companion.getInstance().getBrightness());
        setGreen(companion.getInstance().getBrightness());
        setBlue(companion.getInstance().getBrightness());
        super.draw(gl);
    }
}
