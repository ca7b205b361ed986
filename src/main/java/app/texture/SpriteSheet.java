/*
 * Keeps its own copy of the given TextureRegions, taken at construction, and looks them up by a
 * 1-based number.
 */
package app.texture;

import java.util.Arrays;

public final class SpriteSheet {
    private final TextureRegion[] textures;
    private int cursor;

    public SpriteSheet(TextureRegion... textures) {
        TextureRegion[] copyOf = textures;
        this.textures = Arrays.copyOf(copyOf, copyOf.length);
    }

    /**
     * getTexture(1) returns the first region; 0 or a number above the count throws
     * ArrayIndexOutOfBoundsException.
     */
    public TextureRegion getTexture(int num) {
        return getTextures()[num - 1];
    }


    public int getCursor() {
        return this.cursor;
    }


    public TextureRegion[] getTextures() {
        return this.textures;
    }
}
