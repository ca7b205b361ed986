/*
 * Base tile for the two stats captions. It picks a per-language vertical nudge once at
 * construction. On each draw it turns its own box into an icon size and two heights, which
 * subclasses receive through drawText. setLevel recolours the tile while keeping its current
 * alpha.
 */
package app.ui.stats;

import android.content.Context;
import android.graphics.Color;

import language.Language;
import sudoku.render.ShadedTile;

import org.jetbrains.annotations.NotNull;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shared row layout for the title and sparkle captions.
 */
public abstract class LocalizedRow extends ShadedTile {
    private final float marginFactor;

    /**
     * Creates the tile; the vertical offset of the icon depends on the language.
     */
    public LocalizedRow(
            @NotNull Context context,
            @NotNull Language language,
            int screenWidth,
            int screenHeight,
            float xPos,
            float yPos,
            float width,
            float height
    ) {
        super(context, screenWidth, screenHeight, xPos, yPos, width, height);
        // The four listed languages get no nudge. Every other language shifts the icon height by
        // 5% of the tile height, which drawContent adds.
        this.marginFactor = switch (language) {
            case hu, tr, de, ru -> 0.0f;
            default -> 0.05f;
        };
    }

    /** Tints the tile with a colour given as 0xRRGGBB; its alpha stays. */
    public final void setLevel(int color) {
        // Color.red, green and blue each take one byte, so 0xFF8000 gives 1.0, about 0.502 and
        // 0.0.
        setColor(Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, getAlpha());
    }

    @Override
    protected synchronized void drawContent(
            @NotNull GL10 gl,
            float centerX,
            float centerY,
            float width,
            float height,
            float unusedStrokeWidth,
            float direction
    ) {
        // With height 100 and width 200, textWidth is 18 and the icon size is 44. The icon height
        // is centerY - 13, or centerY - 18 for the four listed languages, and the text height is
        // centerY + 18. The value named direction is passed on in the alpha slot, which subclasses
        // use as the tint.
        float textWidth = height * 0.18f;
        drawText(
                gl,
                centerX,
                centerY,
                width,
                height,
                width * 0.22f,
                centerY - textWidth + marginFactor * height,
                centerY + textWidth,
                direction
        );
    }

    protected abstract void drawText(
            @NotNull GL10 gl,
            float centerX,
            float centerY,
            float width,
            float height,
            float iconSize,
            float iconX,
            float textY,
            float alpha
    );
}
