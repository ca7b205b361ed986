package text;

/**
 * Alignment of the lines inside a multi-line text block.
 */
public enum TextAlign {
    LEFT,
    CENTER,
    RIGHT;

    /** LEFT and RIGHT swap, as under a right-to-left layout; CENTER stays. */
    public TextAlign mirrored() {
        switch (this) {
            case LEFT:
                return RIGHT;
            case RIGHT:
                return LEFT;
            default:
                return CENTER;
        }
    }
}
