/*
 * Wraps the title bitmap and eight fixed regions of it, laid out in two columns of four; the
 * constructor hands its arguments to BitmapResource, sets size to 2048, and builds every region
 * once for the getters to return.
 */
package app.atlas;

import kotlin.jvm.internal.Intrinsics;
import app.texture.BitmapResource;
import app.texture.TextureRegion;

public final class TitleTexture extends BitmapResource {

    private final TextureRegion tileBottomLeft;

    private final TextureRegion tileBottomRight;

    private final TextureRegion tileCenterLeft;

    private final TextureRegion tileCenterRight;

    private final TextureRegion tileMidLeft;

    private final TextureRegion tileMidRight;

    private final TextureRegion tileTopLeft;

    private final TextureRegion tileTopRight;

    private final int size;

    public TitleTexture(BitmapResource.TextureStreamOpener bitmapInterface, BitmapResource.FileType fileType, String fileName) {
        super(bitmapInterface, fileType, fileName);
        // These checks run only after super has already received the arguments.
        Intrinsics.checkNotNullParameter(bitmapInterface, "bitmapInterface");
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.size = 2048;
        // Each region uses 2048, equal to size, as its last argument. The left tiles use first
        // argument 0 and the right tiles 1024. Their second arguments are 0 for top, 256 for
        // center, 512 for mid and 1024 for bottom, so the getter names do not follow the vertical
        // order.
        this.tileTopLeft = new TextureRegion(0, 0, 1024, 256, 2048);
        this.tileMidLeft = new TextureRegion(0, 512, 1024, 256, 2048);
        this.tileBottomLeft = new TextureRegion(0, 1024, 1024, 256, 2048);
        this.tileTopRight = new TextureRegion(1024, 0, 1024, 256, 2048);
        this.tileMidRight = new TextureRegion(1024, 512, 1024, 256, 2048);
        this.tileBottomRight = new TextureRegion(1024, 1024, 1024, 256, 2048);
        this.tileCenterLeft = new TextureRegion(0, 256, 1024, 256, 2048);
        this.tileCenterRight = new TextureRegion(1024, 256, 1024, 256, 2048);
    }

    public final TextureRegion getTileCenterLeft() {
        return this.tileCenterLeft;
    }

    public final TextureRegion getTileCenterRight() {
        return this.tileCenterRight;
    }

    public final TextureRegion getTileTopLeft() {
        return this.tileTopLeft;
    }

    public final TextureRegion getTileTopRight() {
        return this.tileTopRight;
    }

    public final TextureRegion getTileBottomLeft() {
        return this.tileBottomLeft;
    }

    public final TextureRegion getTileMidLeft() {
        return this.tileMidLeft;
    }

    public final TextureRegion getTileBottomRight() {
        return this.tileBottomRight;
    }

    public final TextureRegion getTileMidRight() {
        return this.tileMidRight;
    }

}
