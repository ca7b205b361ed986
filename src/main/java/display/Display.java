package display;

import animation.Easing;

/**
 * Screen-wide drawing settings: text shadow shade, frame delay, the dialogs' backdrop and their
 * slide easings.
 */
public final class Display {
    public static final Companion Companion = new Companion();

    private Display() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** Text shadows are drawn in the text colour times this factor. */
        public float getShadowColorScale() {
            return 0.25f;
        }

        /** Milliseconds between frames at 60 frames a second. */
        public long getFrameDelay() {
            return 16L;
        }

        public Easing getInEasing() {
            return Easing.OUT_CUBIC;
        }

        public Easing getOutEasing() {
            return Easing.IN_CUBIC;
        }

        /** Colour of the backdrop behind dialogs (ARGB). */
        public int getBackgroundColor() {
            return 0xFF000000;
        }

        /** Alpha of the backdrop behind dialogs. */
        public float getAlphaValue() {
            return 0.6f;
        }
    }
}
