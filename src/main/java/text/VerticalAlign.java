package text;

/**
 * Which edge of a text block its y position names.
 */
public enum VerticalAlign {
    TOP,
    CENTER,
    BOTTOM
}
