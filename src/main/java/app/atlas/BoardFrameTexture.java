/*
 * Wraps the board frame bitmap and one fixed region of it; the constructor hands the opener, file
 * type and name to BitmapResource, then sets size to 1024 and builds the region.
 */
package app.atlas;

import kotlin.jvm.internal.Intrinsics;
import app.texture.BitmapResource;
import app.texture.TextureRegion;

public final class BoardFrameTexture extends BitmapResource {

    private final TextureRegion region;

    private final int size;

    public BoardFrameTexture(BitmapResource.TextureStreamOpener bitmapInterface, BitmapResource.FileType fileType, String fileName) {
        super(bitmapInterface, fileType, fileName);
        // These checks run only after super has already received the arguments, so
        // BitmapResource's constructor sees a null before any check can throw.
        Intrinsics.checkNotNullParameter(bitmapInterface, "bitmapInterface");
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.size = 1024;
        // The region's last argument, 1024, equals the size field set just above.
        this.region = new TextureRegion(0, 0, 960, 960, 1024);
    }

    public final TextureRegion getRegion() {
        return this.region;
    }

}
