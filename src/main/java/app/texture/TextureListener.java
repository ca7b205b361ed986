/*
 * Callbacks that let an owner of GL textures load, unload and reset them.
 */
package app.texture;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

public interface TextureListener {
    void unload(GL10 gl);

    void load(Context context, GL10 gl);

    void reset();
}
