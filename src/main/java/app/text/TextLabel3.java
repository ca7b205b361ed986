package app.text;

import android.graphics.Typeface;

import text.TextLabel2;

/**
 * A single text line drawn on a tile button or a game overlay.
 */
public final class TextLabel3 extends TextLabel2 {
    public TextLabel3(String text, float textSize, Typeface typeface) {
        super(text, textSize, typeface);
    }
}
