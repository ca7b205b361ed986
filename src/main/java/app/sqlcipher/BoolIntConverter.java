package app.sqlcipher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BoolIntConverter {
    public static final Companion Companion = new Companion(null);

    /** Static forms of the companion's conversions, for Kotlin callers. */
    public static boolean fromInt(int value) {
        return Companion.fromInt(value);
    }

    public static int toInt(boolean value) {
        return Companion.toInt(value);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only 1 maps to true; 0, 2 and -1 all read as false.
         */
        public final boolean fromInt(int value) {
            return value == 1;
        }

        public final int toInt(boolean value) {
            return value ? 1 : 0;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
