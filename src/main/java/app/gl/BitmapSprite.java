package app.gl;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

import kotlin.jvm.functions.Function0;

/**
 * A picture loaded once from its loader and drawn at width x height from a square
 * power-of-two texture, uploaded on the GL thread when first needed.
 */
public final class BitmapSprite {
    private final Bitmap bitmap;
    private final int width;
    private final int height;
    private final int size;
    private int textureId;

    public BitmapSprite(Function0<Bitmap> loader, int width, int height) {
        this.bitmap = loader.invoke();
        this.width = width;
        this.height = height;
        int side = 1;
        while (side < Math.max(width, height)) {
            side <<= 1;
        }
        this.size = side;
    }

    /** False when the loader gave no picture; such a sprite draws nothing. */
    public boolean isLoaded() {
        return this.bitmap != null;
    }

    /** Uploads the picture unless that was done already; the GL texture id is then non-zero. */
    public void uploadTexture(GL10 gl) {
        if (this.textureId != 0 || this.bitmap == null) {
            return;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(this.bitmap, this.width, this.height, true);
        Bitmap square = GlTextRenderer.drawer.makePowerOfTwoBitmap(scaled);
        if (scaled != this.bitmap) {
            scaled.recycle();
        }
        this.textureId = GlTextRenderer.drawer.uploadBitmapTexture(gl, square);
    }

    /** Forgets the texture (after the GL surface was lost); the next upload makes a new one. */
    public void refreshTexture() {
        this.textureId = 0;
    }

    public int getTextureId() {
        return this.textureId;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /** Side of the square texture. */
    public int getSize() {
        return this.size;
    }
}
