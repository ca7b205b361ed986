/*
 * Holds the texture data for a board button that draws textured regions. Bitmap resources are kept
 * in a texture group and regions in a sprite sheet, both built from copies of the constructor's
 * arrays. The class draws nothing itself; subclasses read the group's texture ids, the sheet's
 * cursor and its regions through the getters, while load, unload and reset are forwarded to the
 * group alone.
 */
package app.scroll;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import app.texture.BitmapResource;
import app.texture.SpriteSheet;
import app.texture.TextureGroup;
import app.texture.TextureListener;
import app.texture.TextureRegion;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public abstract class AbstractTexturedSprite extends BoardButton implements TextureListener {
    private final TextureGroup bitmapSet;
    private final SpriteSheet textureSet;

    public AbstractTexturedSprite(Context context, int texture, int frame, float positionX, float positionY, float sizeX, float sizeY, BitmapResource bitmapRes, TextureRegion... textures) {
        // Single-resource form: wraps the resource in a one-element array and forwards to the
        // array constructor.
        this(context, texture, frame, positionX, positionY, sizeX, sizeY, new BitmapResource[]{bitmapRes}, (TextureRegion[]) Arrays.copyOf(textures, textures.length));
    }

    public AbstractTexturedSprite(Context context, int texture, int frame, float positionX, float positionY, float sizeX, float sizeY, BitmapResource[] bitmapResArray, TextureRegion... textures) {
        // Position and size go straight to the button, with no centre-to-edge conversion as in the
        // side sprite.
        super(context, texture, frame, positionX, positionY, sizeX, sizeY);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bitmapResArray, "bitmapResArray");
        Intrinsics.checkNotNullParameter(textures, "textures");
        this.bitmapSet = new TextureGroup((BitmapResource[]) Arrays.copyOf(bitmapResArray, bitmapResArray.length));
        this.textureSet = new SpriteSheet((TextureRegion[]) Arrays.copyOf(textures, textures.length));
    }

    public int getBitmapRes(int index) {
        return this.bitmapSet.getTextureId(index);
    }

    public int getTextureCount() {
        // Returns the sheet's cursor, not the number of regions; the drawing sprites treat 0 as
        // draw-all and n as region n - 1.
        return this.textureSet.getCursor();
    }

    public TextureRegion[] getTextures() {
        return this.textureSet.getTextures();
    }

    @Override
    public void unload(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        this.bitmapSet.unload(gl);
    }

    @Override
    public void load(Context context, GL10 gl) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(gl, "gl");
        this.bitmapSet.load(context, gl);
    }

    @Override
    public void reset() {
        this.bitmapSet.reset();
    }
}
