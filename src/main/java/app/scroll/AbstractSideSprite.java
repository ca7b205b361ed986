/*
 * Draws a quad sprite from one or more texture regions taken from a set of bitmap resources. Every
 * constructor funnels into the centre-and-size form. That form turns the centre into edge
 * coordinates for the superclass and stores copies of the bitmap and region arrays in a texture
 * group and a sprite sheet. draw reads the sheet's cursor to pick which regions to paint, always
 * with the group's first texture id, while load, unload and reset act on the group only.
 */
package app.scroll;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import app.gl.GlTextRenderer;
import widget.SizeMode;
import app.texture.BitmapResource;
import app.texture.SpriteSheet;
import app.texture.TextureGroup;
import app.texture.TextureListener;
import app.texture.TextureRegion;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public abstract class AbstractSideSprite extends QuadSprite implements TextureListener {
    private final TextureGroup bitmapSet;
    private final SpriteSheet textureSet;

    public AbstractSideSprite(Context context, int texture, int frame, float positionX, float positionY, SizeMode side, float length, BitmapResource bitmapRes, TextureRegion... textures) {
        // Wraps the single bitmap resource in a one-element array so it follows the same
        // array-based path as the other constructors.
        this(context, texture, frame, positionX, positionY, side, length, new BitmapResource[]{bitmapRes}, (TextureRegion[]) Arrays.copyOf(textures, textures.length));
    }

    // The size is derived from the side mode, the length and the first texture.
    public AbstractSideSprite(Context context, int texture, int frame, float positionX, float positionY, SizeMode side, float length, BitmapResource[] bitmapResArray, TextureRegion... textures) {
        // textures[0] is read before the superclass call, so an empty region list fails here with
        // an index error.
        this(context, texture, frame, positionX, positionY, SizeMode.Companion.widthFor(side, length, textures[0]), SizeMode.Companion.heightFor(side, length, textures[0]), bitmapResArray, (TextureRegion[]) Arrays.copyOf(textures, textures.length));
    }

    public AbstractSideSprite(Context context, int texture, int frame, float centerX, float centerY, float sizeX, float sizeY, BitmapResource[] bitmapResArray, TextureRegion... textures) {
        // Edges come from the centre and half the size: centre (10, 20) with size (4, 6) gives
        // left 8, top 23, right 12 and bottom 17, so top is the larger y value.
        super(context, texture, frame, centerX - (sizeX / 2.0f), centerY + (sizeY / 2.0f), (sizeX / 2.0f) + centerX, centerY - (sizeY / 2.0f));
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bitmapResArray, "bitmapResArray");
        Intrinsics.checkNotNullParameter(textures, "textures");
        // Fresh array copies are stored, so later writes into the caller's arrays do not reach the
        // group or the sheet.
        this.bitmapSet = new TextureGroup((BitmapResource[]) Arrays.copyOf(bitmapResArray, bitmapResArray.length));
        this.textureSet = new SpriteSheet((TextureRegion[]) Arrays.copyOf(textures, textures.length));
    }

    @Override
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        float red = getRed();
        float green = getGreen();
        float blue = getBlue();
        // Only alpha is scaled by the sprite's opacity; the three colour channels pass through
        // unchanged.
        float alpha = getAlpha() * getOpacity();
        // Frame 0 draws every texture; otherwise only the selected one is drawn.
        if (getTextureCount() == 0) {
            for (TextureRegion textureRegion : getTextures()) {
                GlTextRenderer.drawer.drawTextureRegion(gl, getLeft(), getTop(), getRight(), getBottom(), getBitmapRes(0), textureRegion, red, green, blue, alpha);
            }
        } else {
            // A cursor of n draws textures[n - 1], so cursor 2 draws the second region; a cursor
            // past the array length throws.
            GlTextRenderer.drawer.drawTextureRegion(gl, getLeft(), getTop(), getRight(), getBottom(), getBitmapRes(0), getTextures()[getTextureCount() - 1], red, green, blue, alpha);
        }
        // Blending is turned back off after this sprite's regions are drawn, leaving it disabled
        // for whatever draws next.
        gl.glDisable(3042);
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

    /**
     * Returns the group's texture id at that index; draw only ever asks for index 0.
     */
    public int getBitmapRes(int index) {
        return this.bitmapSet.getTextureId(index);
    }

    public int getTextureCount() {
        return this.textureSet.getCursor();
    }

    public TextureRegion[] getTextures() {
        return this.textureSet.getTextures();
    }

    @Override
    public void reset() {
        this.bitmapSet.reset();
    }
}
