package app.text;

import text.TextLabel2;

/**
 * Something drawn through a single-line text model.
 */
public interface TextDrawable {
    TextLabel2 getModel();
}
