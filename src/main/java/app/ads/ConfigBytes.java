package app.ads;

/**
 * The board arrays a puzzle does not carry itself: the standard region of each cell (1-9, the
 * 3x3 boxes) and the extra-group ids of each cell (none on this board).
 */
public final class ConfigBytes {
    public static final Companion companion = new Companion();
    private static final byte[] regionIds = new byte[81];
    private static final byte[] noteMasks = new byte[81];

    static {
        for (int i = 0; i < 81; i++) {
            regionIds[i] = (byte) (1 + (i / 27) * 3 + (i % 9) / 3);
        }
    }

    private ConfigBytes() {
    }

    public static final class Companion {
        private Companion() {
        }

        public byte[] getFirst() {
            return regionIds;
        }

        public byte[] getSecond() {
            return noteMasks;
        }
    }
}
