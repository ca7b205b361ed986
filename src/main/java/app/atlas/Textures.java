/*
 * Holds the app's shared textures as static state. The logo, loading wheel, common palette,
 * particles and effect are built eagerly in the static block when the class first loads. The board
 * base, board frame, title and zigzag textures sit behind Kotlin lazies, so each is built only on
 * the first getValue call. Callers reach everything through the static getters or through the
 * Companion object, which forwards to them. The lazy factories read the image directory back
 * through getImageDir.
 */
package app.atlas;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.texture.BitmapResource;
import java.io.File;

public abstract class Textures {

    public static final Textures.Companion companion = new Textures.Companion(null);

    /** The same companion under the name most callers use. */
    public static final Textures.Companion Companion = companion;

    private static final BitmapResource logo;

    private static final BitmapResource loadingWheel;

    public static final ThemePalette common;

    private static final app.atlas.ParticleTexture particles;

    private static final BitmapResource effect;

    private static final String imageDir;

    /**
     * Kotlin's lazy, built this way, is synchronized, so concurrent first reads still run the
     * factory only once and then share the cached texture.
     */
    private static final Lazy boardBaseLazy = LazyKt.lazy(BoardBaseFactory.INSTANCE);

    private static final Lazy boardFrameLazy = LazyKt.lazy(BoardFrameFactory.INSTANCE);

    private static final Lazy titleLazy = LazyKt.lazy(TitleFactory.INSTANCE);

    private static final Lazy zigzagLazy = LazyKt.lazy(ZigzagFactory.INSTANCE);

    public static final Lazy getBoardBaseLazy() {
        return boardBaseLazy;
    }

    public static final Lazy getBoardFrameLazy() {
        return boardFrameLazy;
    }

    public static final ThemePalette getCommon() {
        return common;
    }

    public static final BitmapResource getEffect() {
        return effect;
    }

    public static final String getImageDir() {
        return imageDir;
    }

    public static final BitmapResource getLoadingWheel() {
        return loadingWheel;
    }

    public static final BitmapResource getLogo() {
        return logo;
    }

    public static final app.atlas.ParticleTexture getParticles() {
        return particles;
    }

    public static final Lazy getTitleLazy() {
        return titleLazy;
    }

    public static final Lazy getZigzagLazy() {
        return zigzagLazy;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final BoardBaseTexture getBoardBase() {
            // The cast matches BoardBaseFactory.invoke's return type; if a lazy is pointed at
            // another factory, these casts must change with it.
            return (BoardBaseTexture) Textures.getBoardBaseLazy().getValue();
        }

        public final BoardFrameTexture getBoardFrame() {
            return (BoardFrameTexture) Textures.getBoardFrameLazy().getValue();
        }

        public final BitmapResource getEffect() {
            return Textures.getEffect();
        }

        public final String getImageDir() {
            return Textures.getImageDir();
        }

        public final BitmapResource getLoadingWheel() {
            return Textures.getLoadingWheel();
        }

        public final BitmapResource getLogo() {
            return Textures.getLogo();
        }

        public final ParticleTexture getParticles() {
            return Textures.getParticles();
        }

        public final ThemePalette getCommon() {
            return Textures.getCommon();
        }

        public final TitleTexture getTitle() {
            // The first call runs TitleFactory.invoke; later calls return the cached TitleTexture.
            return (TitleTexture) Textures.getTitleLazy().getValue();
        }

        public final ZigzagTexture getZigzag() {
            return (ZigzagTexture) Textures.getZigzagLazy().getValue();
        }
    }

    static {
        BitmapResource.TextureStreamOpener.StreamOpenerFactory streamOpenerFactory = BitmapResource.TextureStreamOpener.factory;
        // The logo uses the drawable opener and a bare file name, without the image directory that
        // the other textures use.
        logo = new BitmapResource(streamOpenerFactory.getDrawableOpener(), BitmapResource.FileType.NORMAL, "cilogo.png");
        // imageDir must be assigned before the lines below that concatenate it; if it were still
        // null, the paths would read "nullloading_wheel.png" and so on. With File.separator "/",
        // it becomes "img/".
        imageDir = "img" + File.separator;
        loadingWheel = new BitmapResource(streamOpenerFactory.getAssetOpener(), BitmapResource.FileType.NORMAL, imageDir + "loading_wheel.png");
        common = new ThemePalette(streamOpenerFactory.getAssetOpener(), BitmapResource.FileType.NORMAL, imageDir + "common.png");
        particles = new app.atlas.ParticleTexture(streamOpenerFactory.getAssetOpener(), BitmapResource.FileType.NORMAL, imageDir + "particles.png");
        effect = new BitmapResource(streamOpenerFactory.getAssetOpener(), BitmapResource.FileType.NORMAL, imageDir + "effect.png");
    }
}
