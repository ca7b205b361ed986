/*
 * Caption tile that draws an icon and a localized title label. Each frame, drawText takes the icon
 * size and heights from LocalizedRow. It draws the common texture region at the icon height, then
 * the label centred at the text height. Both are tinted by the passed alpha value and faded by the
 * tile's own alpha. Unlike the sparkle caption, it keeps no frame state and spawns no particles.
 */
package app.ui.stats;

import android.content.Context;
import android.graphics.Typeface;

import res.StringRes;
import app.atlas.Textures;
import app.gl.GlTextRenderer;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.VerticalAlign;
import language.Language;

import org.jetbrains.annotations.NotNull;

import javax.microedition.khronos.opengles.GL10;

public final class TitleCaption extends LocalizedRow {
    private final TextLabel text;

    /**
     * Creates the title caption tile.
     */
    public TitleCaption(
            @NotNull Context context,
            @NotNull Typeface fontNormal,
            @NotNull Language language,
            int screenWidth,
            int screenHeight,
            float xPos,
            float yPos,
            float width,
            float height
    ) {
        super(context, language, screenWidth, screenHeight, xPos, yPos, width, height);
        // Sized from the tile width like the sparkle label, so a 350-wide tile gives 35 and 280.
        this.text = new TextLabel(
                getString(StringRes.titleCaption),
                width * 0.1f,
                fontNormal,
                language.getFontSet(),
                TextAlign.CENTER,
                width * 0.8f,
                0.8f
        );
    }

    @Override
    protected synchronized void drawText(
            @NotNull GL10 gl,
            float centerX,
            float centerY,
            float width,
            float height,
            float iconSize,
            float iconX,
            float textY,
            float alpha
    ) {
        GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
        // The icon is drawn square at exactly the icon size and height, with none of the sparkle
        // caption's enlargement or shift.
        drawer.drawTexture(
                gl,
                centerX,
                iconX,
                iconSize,
                iconSize,
                getBitmapRes(0),
                Textures.Companion.getCommon().getRegion(),
                alpha,
                alpha,
                alpha,
                getAlpha()
        );
        // Centred on the tile's x at the text height, with no further offset.
        text.draw(
                gl,
                centerX,
                textY,
                1.0f,
                1.0f,
                0.0f,
                Anchor.CENTER,
                VerticalAlign.CENTER,
                alpha,
                alpha,
                alpha,
                getAlpha()
        );
    }
}
