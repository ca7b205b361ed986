/*
 * Draws one or more texture regions from a single bitmap resource into a fixed rectangle given by
 * position and size. The main constructor keeps the resource in a texture group and a copy of the
 * regions in a sprite sheet. The shorter constructor makes one region spanning the whole size.
 * draw uses the sheet's cursor to choose regions and passes the fixed padding values, the last
 * scaled by opacity, while load, unload and reset act on the group only.
 */
package app.scroll;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import app.color.Inset;
import app.gl.GlTextRenderer;
import app.texture.BitmapResource;
import app.texture.SpriteSheet;
import app.texture.TextureGroup;
import app.texture.TextureListener;
import app.texture.TextureRegion;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class TexturedSprite extends FeatureFlags implements TextureListener {
    private float positionX;
    private float positionY;
    private float sizeX;
    private float sizeY;
    private final TextureGroup bitmapSet;
    private final SpriteSheet textureSet;
    /**
     * Fixed padding: no member shown writes it, so every draw passes the same four values.
     */
    private final Inset padding = new Inset(0.0f, 0.0f, 0.0f, 0.0f, 15, null);

    public TexturedSprite(Context context, float positionX, float positionY, float sizeX, float sizeY, BitmapResource bitmapRes, TextureRegion... textures) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bitmapRes, "bitmapRes");
        Intrinsics.checkNotNullParameter(textures, "textures");
        this.positionX = positionX;
        this.positionY = positionY;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.bitmapSet = new TextureGroup(bitmapRes);
        this.textureSet = new SpriteSheet((TextureRegion[]) Arrays.copyOf(textures, textures.length));
    }

    public TexturedSprite(Context context, float positionX, float positionY, float sizeX, float sizeY, BitmapResource bitmapRes) {
        // Builds one region from (0, sizeY) to (sizeX, 0) over the resource, so a 64 by 32 sprite
        // gets a region from (0, 32) to (64, 0).
        this(context, positionX, positionY, sizeX, sizeY, bitmapRes, TextureRegion.factory.create(context, 0.0f, sizeY, sizeX, 0.0f, bitmapRes));
    }

    @Override
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        float paddingLeft = getPaddingLeft();
        float paddingBottom = getPaddingBottom();
        float paddingRight = getPaddingRight();
        float paddingTop = getPaddingTop() * getOpacity();
        // Frame 0 draws every texture; otherwise only the selected one is drawn.
        if (getTextureCount() == 0) {
            for (TextureRegion textureRegion : getTextures()) {
                // Position and size go to drawTexture as given, whereas the side sprite works from
                // edge coordinates.
                GlTextRenderer.drawer.drawTexture(gl, this.positionX, this.positionY, this.sizeX, this.sizeY, getBitmapRes(0), textureRegion, paddingLeft, paddingBottom, paddingRight, paddingTop);
            }
        } else {
            // Cursor n draws textures[n - 1]; with the one-region constructor only cursors 0 and 1
            // are in range.
            GlTextRenderer.drawer.drawTexture(gl, this.positionX, this.positionY, this.sizeX, this.sizeY, getBitmapRes(0), getTextures()[getTextureCount() - 1], paddingLeft, paddingBottom, paddingRight, paddingTop);
        }
        gl.glDisable(3042);
    }

    public float getPaddingTop() {
        return this.padding.getAlpha();
    }

    public float getPaddingRight() {
        return this.padding.getBlue();
    }

    public float getPaddingBottom() {
        return this.padding.getGreen();
    }

    public float getPaddingLeft() {
        return this.padding.getRed();
    }

    /**
     * The group is built from one resource, and index 0 is the only index draw reads.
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
        // Reset goes to the texture group, which also supplies the texture id that draw reads.
        this.bitmapSet.reset();
    }
}
