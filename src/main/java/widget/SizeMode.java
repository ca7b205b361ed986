package widget;

import app.texture.TextureRegion;

/**
 * Which side of a textured button a given length sets; the other side follows the texture's
 * aspect ratio.
 */
public enum SizeMode {
    WIDTH,
    HEIGHT;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public float widthFor(SizeMode mode, float length, TextureRegion region) {
            return mode == HEIGHT ? length * region.getWidthRatio() : length;
        }

        public float heightFor(SizeMode mode, float length, TextureRegion region) {
            return mode == WIDTH ? length * region.getHeightRatio() : length;
        }
    }
}
