package text;

import android.graphics.Typeface;

/**
 * A single line of text.
 */
public abstract class AbstractTextLabel extends AbstractTextItem {
    protected AbstractTextLabel(String text, float textSize, Typeface typeface) {
        super(text, textSize, typeface);
    }

    /** The part of the square texture the line covers, as a fraction of its side. */
    public final float getTexCoordWidth() {
        return getTextureSize() == 0 ? 0.0f : (float) getWidth() / getTextureSize();
    }

    public final float getTexCoordHeight() {
        return getTextureSize() == 0 ? 0.0f : (float) getHeight() / getTextureSize();
    }
}
