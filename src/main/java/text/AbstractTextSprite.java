/*
 * Adds a text block's wrapping settings to the base text item: a font set, line alignment, maximum
 * width and line spacing. Only maxWidth can change after construction. Changing it raises the
 * inherited needsUpdate, so the block gets a new texture.
 */
package text;

import android.graphics.Typeface;

import font.FontSet;

/**
 * A block of text wrapped to maxWidth, its lines aligned by textAlign and spaced by lineSpacing.
 */
public abstract class AbstractTextSprite extends AbstractTextItem {
    private final FontSet language;
    private final TextAlign textAlign;
    private float maxWidth;
    /**
     * Final, unlike maxWidth, so the spacing stays fixed for the sprite's whole life.
     */
    private final float lineSpacing;

    protected AbstractTextSprite(String text, float textSize, Typeface typeface, FontSet language, TextAlign textAlign, float maxWidth, float lineSpacing) {
        super(text, textSize, typeface);
        this.language = language;
        this.textAlign = textAlign;
        this.maxWidth = maxWidth;
        this.lineSpacing = lineSpacing;
    }

    public final FontSet getLanguage() {
        return this.language;
    }

    public final TextAlign getTextAlign() {
        return this.textAlign;
    }

    public final float getMaxWidth() {
        return this.maxWidth;
    }

    public final void setMaxWidth(float maxWidth) {
        // Exact float comparison: the same width keeps the current texture, and any other width
        // asks for a new one.
        if (maxWidth != this.maxWidth) {
            this.maxWidth = maxWidth;
            getNeedsUpdate().set(true);
        }
    }

    public final float getLineSpacing() {
        return this.lineSpacing;
    }
}
