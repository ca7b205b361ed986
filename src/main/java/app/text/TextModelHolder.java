package app.text;

import text.TextLabel;

/**
 * Something drawn through a multi-line text mesh.
 */
public interface TextModelHolder {
    TextLabel getMesh();
}
