/*
 * A multi-line text label that also serves as the mesh that a TextModelHolder caller asks for.
 */
package app.text;

import android.graphics.Typeface;

import font.FontSet;
import text.TextAlign;
import text.TextLabel;

/**
 * A multi-line text block that is its own mesh.
 */
public class TextBlock extends TextLabel implements TextModelHolder {
    public TextBlock(String text, float textSize, Typeface typeface, FontSet language, TextAlign textAlign, float maxWidth, float lineSpacing) {
        super(text, textSize, typeface, language, textAlign, maxWidth, lineSpacing);
    }

    @Override
    public TextLabel getMesh() {
        // There is no separate mesh, so any change to this label shows in the mesh.
        return this;
    }
}
