/*
 * Cuts the particle bitmap into fixed regions that callers fetch through getters, plus two sets of
 * six regions each that return one region picked at random per call. Textures builds the single
 * shared instance eagerly from particles.png. All regions pass 512 as their last argument. Several
 * getter names differ from the fields they return, so a change must follow the field, not the
 * getter name.
 */
package app.atlas;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.texture.BitmapResource;
import app.texture.TextureRegion;
import app.random.RandomSource;

public final class ParticleTexture extends BitmapResource {

    /**
     * Carries no members of its own; it is created once with a null marker.
     */
    public static final app.atlas.ParticleTexture.ParticleCompanion companion = new app.atlas.ParticleTexture.ParticleCompanion(null);

    private final TextureRegion bigBurst;

    private final TextureRegion glow;

    private final TextureRegion largeBurst;

    private final TextureRegion mediumBurst;

    private final ParticleTexture.SmallIconSet smallSet;

    private final TextureRegion spark;

    private final TextureRegion star;

    private final ParticleTexture.TinyIconSet tinySet;

    public ParticleTexture(BitmapResource.TextureStreamOpener bitmapInterface, BitmapResource.FileType fileType, String fileName) {
        super(bitmapInterface, fileType, fileName);
        Intrinsics.checkNotNullParameter(bitmapInterface, "bitmapInterface");
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // Every region here is built once, in the constructor, and the getters hand out the same
        // objects on each call.
        this.spark = new TextureRegion(0, 128, 64, 64, 512);
        this.star = new TextureRegion(384, 0, 64, 64, 512);
        this.glow = new TextureRegion(448, 0, 64, 64, 512);
        this.bigBurst = new TextureRegion(384, 384, 128, 128, 512);
        this.largeBurst = new TextureRegion(0, 320, 192, 192, 512);
        this.mediumBurst = new TextureRegion(256, 384, 128, 128, 512);
        this.smallSet = new ParticleTexture.SmallIconSet();
        this.tinySet = new ParticleTexture.TinyIconSet();
    }

    /**
     * Returns the bigBurst region, not a field named flare.
     */
    public final TextureRegion getFlare() {
        return this.bigBurst;
    }

    /**
     * Returns the mediumBurst region.
     */
    public final TextureRegion getRing() {
        return this.mediumBurst;
    }

    public final TextureRegion getGlow() {
        return this.glow;
    }

    /**
     * Returns the largeBurst region.
     */
    public final TextureRegion getEffectRegion() {
        return this.largeBurst;
    }

    /**
     * Returns the six-region SmallIconSet; getSparkle, singular, returns the TinyIconSet instead.
     */
    public final ParticleTexture.SmallIconSet getSparkles() {
        return this.smallSet;
    }

    public final TextureRegion getSpark() {
        return this.spark;
    }

    public final TextureRegion getStar() {
        return this.star;
    }

    public final ParticleTexture.TinyIconSet getSparkle() {
        return this.tinySet;
    }

    public static final class ParticleCompanion {

        private ParticleCompanion() {
        }

        public ParticleCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Six regions whose first argument steps by 64 from 0 to 320 along a row whose second argument
     * is 0.
     */
    public static final class SmallIconSet {

        private final TextureRegion icon0 = new TextureRegion(0, 0, 64, 64, 512);

        private final TextureRegion icon1 = new TextureRegion(64, 0, 64, 64, 512);

        private final TextureRegion icon2 = new TextureRegion(128, 0, 64, 64, 512);

        private final TextureRegion icon3 = new TextureRegion(192, 0, 64, 64, 512);

        private final TextureRegion icon4 = new TextureRegion(256, 0, 64, 64, 512);

        private final TextureRegion icon5 = new TextureRegion(320, 0, 64, 64, 512);

        public final TextureRegion pick() {
            // A fresh array is built on every call, and its order fixes which region each index 0
            // to 5 selects; adding a region means raising both the array and the bound.
            return (new TextureRegion[] { this.icon0, this.icon1, this.icon2, this.icon3, this.icon4, this.icon5 })[RandomSource.random.nextInt(6)];
        }
    }

    /**
     * Six regions whose first argument steps by 32 from 0 to 160 along a row whose second argument
     * is 64.
     */
    public static final class TinyIconSet {

        private final TextureRegion tiny0 = new TextureRegion(0, 64, 32, 32, 512);

        private final TextureRegion tiny1 = new TextureRegion(32, 64, 32, 32, 512);

        private final TextureRegion tiny2 = new TextureRegion(64, 64, 32, 32, 512);

        private final TextureRegion tiny3 = new TextureRegion(96, 64, 32, 32, 512);

        private final TextureRegion tiny4 = new TextureRegion(128, 64, 32, 32, 512);

        private final TextureRegion tiny5 = new TextureRegion(160, 64, 32, 32, 512);

        public final TextureRegion pick() {
            // Same rule as SmallIconSet.pick: the bound 6 must match the array length.
            return (new TextureRegion[] { this.tiny0, this.tiny1, this.tiny2, this.tiny3, this.tiny4, this.tiny5 })[RandomSource.random.nextInt(6)];
        }
    }
}
