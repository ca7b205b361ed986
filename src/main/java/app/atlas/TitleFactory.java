/*
 * Supplies the title texture on demand: Textures wraps INSTANCE in a Kotlin lazy, so invoke runs
 * only on first access and builds a TitleTexture from title.png in the image directory.
 */
package app.atlas;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import app.texture.BitmapResource;

final class TitleFactory extends Lambda implements Function0 {

    public static final TitleFactory INSTANCE = new TitleFactory();

    TitleFactory() {
        // Passing 0 to Lambda declares an arity of zero, matching Function0.
        super(0);
    }

    @Override
    public final TitleTexture invoke() {
        BitmapResource.TextureStreamOpener.StreamOpenerFactory streamOpenerFactory = BitmapResource.TextureStreamOpener.factory;
        return new TitleTexture(streamOpenerFactory.getAssetOpener(), BitmapResource.FileType.NORMAL, Textures.getImageDir() + "title.png");
    }
}
