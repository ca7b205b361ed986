/*
 * Supplies the board base texture on demand: Textures wraps INSTANCE in a Kotlin lazy, so invoke
 * runs only on first access and builds a BoardBaseTexture from board_base.png in the image
 * directory.
 */
package app.atlas;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import app.texture.BitmapResource;

final class BoardBaseFactory extends Lambda implements Function0 {

    public static final BoardBaseFactory INSTANCE = new BoardBaseFactory();

    BoardBaseFactory() {
        // Passing 0 to Lambda declares an arity of zero, matching Function0.
        super(0);
    }

    @Override
    public final BoardBaseTexture invoke() {
        BitmapResource.TextureStreamOpener.StreamOpenerFactory streamOpenerFactory = BitmapResource.TextureStreamOpener.factory;
        return new BoardBaseTexture(streamOpenerFactory.getAssetOpener(), BitmapResource.FileType.NORMAL, Textures.getImageDir() + "board_base.png");
    }
}
