package app.text;

import android.graphics.Typeface;

import text.TextLabel2;

/**
 * A single text line that is its own model; update replaces text and size together.
 */
public final class TextModel extends TextLabel2 implements TextDrawable {
    public TextModel(String text, float textSize, Typeface typeface) {
        super(text, textSize, typeface);
    }

    @Override
    public TextLabel2 getModel() {
        return this;
    }

    public void update(String text, float textSize, Typeface typeface) {
        setText(text);
        setTextSize(textSize);
        setTypeface(typeface);
    }
}
