/*
 * Supplies the zigzag texture on demand: Textures wraps INSTANCE in a Kotlin lazy, so invoke runs
 * only on first access and builds a ZigzagTexture from board_zigzag.png in the image directory.
 */
package app.atlas;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import app.texture.BitmapResource;

final class ZigzagFactory extends Lambda implements Function0 {

    public static final ZigzagFactory INSTANCE = new ZigzagFactory();

    ZigzagFactory() {
        // Passing 0 to Lambda declares an arity of zero, matching Function0.
        super(0);
    }

    @Override
    public final ZigzagTexture invoke() {
        BitmapResource.TextureStreamOpener.StreamOpenerFactory streamOpenerFactory = BitmapResource.TextureStreamOpener.factory;
        return new ZigzagTexture(streamOpenerFactory.getAssetOpener(), BitmapResource.FileType.NORMAL, Textures.getImageDir() + "board_zigzag.png");
    }
}
