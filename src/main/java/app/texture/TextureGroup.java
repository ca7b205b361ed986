/*
 * Loads and unloads a fixed set of BitmapResources together as one TextureListener. The array is
 * copied at construction, so the group's members never change afterwards.
 */
package app.texture;

import android.content.Context;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public final class TextureGroup implements TextureListener {
    private final BitmapResource[] bitmaps;

    public TextureGroup(BitmapResource... bitmapRes) {
        BitmapResource[] copyOf = bitmapRes;
        this.bitmaps = Arrays.copyOf(copyOf, copyOf.length);
    }

    /**
     * The index is 0-based, in constructor argument order; the result is 0 while that bitmap has
     * no loaded texture.
     */
    public int getTextureId(int num) {
        return this.bitmaps[num].getTextureId();
    }

    @Override
    public void unload(GL10 gl) {
        for (BitmapResource bitmap : this.bitmaps) {
            bitmap.deleteTexture(gl);
        }
    }

    @Override
    public void load(Context context, GL10 gl) {
        // loadTexture skips bitmaps that are already loaded and logs read failures without
        // throwing, so one bad file leaves only its own id at 0.
        for (BitmapResource bitmap : this.bitmaps) {
            bitmap.loadTexture(context, gl);
        }
    }

    @Override
    public void reset() {
    }
}
