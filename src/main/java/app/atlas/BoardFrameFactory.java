/*
 * Supplies the board frame texture on demand: Textures wraps INSTANCE in a Kotlin lazy, so invoke
 * runs only on first access and builds a BoardFrameTexture from board_frame.png in the image
 * directory.
 */
package app.atlas;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import app.texture.BitmapResource;

final class BoardFrameFactory extends Lambda implements Function0 {

    public static final BoardFrameFactory INSTANCE = new BoardFrameFactory();

    BoardFrameFactory() {
        // Passing 0 to Lambda declares an arity of zero, matching Function0.
        super(0);
    }

    @Override
    public final BoardFrameTexture invoke() {
        BitmapResource.TextureStreamOpener.StreamOpenerFactory streamOpenerFactory = BitmapResource.TextureStreamOpener.factory;
        return new BoardFrameTexture(streamOpenerFactory.getAssetOpener(), BitmapResource.FileType.NORMAL, Textures.getImageDir() + "board_frame.png");
    }
}
