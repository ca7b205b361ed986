package text;

/**
 * Which point of a text line its x position names: its start, centre or end.
 */
public enum Anchor {
    START,
    CENTER,
    END;

    /** START and END swap, as under a right-to-left layout; CENTER stays. */
    public Anchor mirrored() {
        switch (this) {
            case START:
                return END;
            case END:
                return START;
            default:
                return CENTER;
        }
    }
}
