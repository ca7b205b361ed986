/*
 * Holds a text's content, size and typeface along with the GL texture last made from them and that
 * texture's measured sizes. The three content setters raise needsUpdate only on a real change. The
 * texture id, sizes and line height are plain fields written back after rasterising.
 */
package text;

import android.graphics.Typeface;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Text drawn from its own GL texture. Changing the text or its size raises needsUpdate; the
 * renderer then deletes the old texture and rasterises a new one on the GL thread.
 */
public abstract class AbstractTextItem {
    private String text;
    private float textSize;
    private Typeface typeface;
    /**
     * Starts true, so a new item gets a texture on its first draw.
     */
    private final AtomicBoolean needsUpdate = new AtomicBoolean(true);
    private int textureId;
    private int width;
    private int height;
    private int lineHeight;
    private int textureSize;

    protected AbstractTextItem(String text, float textSize, Typeface typeface) {
        // A null text is stored as the empty string, so getText never returns null and the equals
        // in setText never meets null.
        this.text = text == null ? "" : text;
        this.textSize = textSize;
        this.typeface = typeface;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        String value = text == null ? "" : text;
        if (!value.equals(this.text)) {
            this.text = value;
            this.needsUpdate.set(true);
        }
    }

    public final float getTextSize() {
        return this.textSize;
    }

    public final void setTextSize(float textSize) {
        // Exact float comparison: any different size, however small, asks for a new texture.
        if (textSize != this.textSize) {
            this.textSize = textSize;
            this.needsUpdate.set(true);
        }
    }

    public final Typeface getTypeface() {
        return this.typeface;
    }

    public final void setTypeface(Typeface typeface) {
        // Compared by reference, so an equal but distinct Typeface object still counts as a
        // change.
        if (typeface != this.typeface) {
            this.typeface = typeface;
            this.needsUpdate.set(true);
        }
    }

    /**
     * Returns the flag object itself, so subclasses can raise it for their own settings, as
     * setMaxWidth does.
     */
    public final AtomicBoolean getNeedsUpdate() {
        return this.needsUpdate;
    }

    /**
     * Forgets the texture (after the GL surface was lost) and asks for a new one on the next draw.
     */
    public void refresh() {
        // Only the id is cleared; width, height and texture size keep their old values until the
        // next rasterise writes them.
        this.textureId = 0;
        this.needsUpdate.set(true);
    }

    public final int getTextureId() {
        return this.textureId;
    }

    public final void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getLineHeight() {
        return this.lineHeight;
    }

    public final void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public final int getTextureSize() {
        return this.textureSize;
    }

    public final void setTextureSize(int textureSize) {
        this.textureSize = textureSize;
    }
}
