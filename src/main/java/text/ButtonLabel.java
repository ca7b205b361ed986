package text;

import android.graphics.Typeface;

/**
 * A single line of text drawn on a scroll widget's button.
 */
public final class ButtonLabel extends AbstractTextLabel {
    public ButtonLabel(String text, float textSize, Typeface typeface) {
        super(text, textSize, typeface);
    }
}
