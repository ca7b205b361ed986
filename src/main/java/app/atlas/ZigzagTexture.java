/*
 * Wraps the zigzag bitmap and maps neighbour patterns to one of fifteen fixed pieces. The texture
 * itself adds nothing to BitmapResource; the pieces live in the ZigzagPiece enum, each holding one
 * region. The companion's pickPiece compares a cell value with its four neighbours and returns the
 * region of the matching piece.
 */
package app.atlas;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import app.texture.BitmapResource;
import app.texture.TextureRegion;

public final class ZigzagTexture extends BitmapResource {

    public static final ZigzagTexture.ZigzagCompanion companion = new ZigzagTexture.ZigzagCompanion(null);

    public ZigzagTexture(TextureStreamOpener textureStreamOpener, FileType fileType, String fileName) {
        super(textureStreamOpener, fileType, fileName);
        // These checks run only after super has already received the arguments.
        Intrinsics.checkNotNullParameter(textureStreamOpener, "bitmapInterface");
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
    }

    /**
     * Each piece's region is fixed when the enum loads, on a grid of first and second arguments 6,
     * 106, 206, 306 or 406, all with last argument 512.
     */
    public enum ZigzagPiece {
        N(new TextureRegion(6, 6, 100, 100, 512)),
        L(new TextureRegion(206, 6, 100, 100, 512)),
        T(new TextureRegion(6, 206, 100, 100, 512)),
        R(new TextureRegion(106, 6, 100, 100, 512)),
        B(new TextureRegion(6, 106, 100, 100, 512)),
        LT(new TextureRegion(206, 206, 100, 100, 512)),
        LB(new TextureRegion(206, 306, 100, 100, 512)),
        RT(new TextureRegion(106, 206, 100, 100, 512)),
        RB(new TextureRegion(106, 106, 100, 100, 512)),
        LR(new TextureRegion(406, 6, 100, 100, 512)),
        TB(new TextureRegion(6, 406, 100, 100, 512)),
        NL(new TextureRegion(106, 406, 100, 100, 512)),
        NT(new TextureRegion(406, 106, 100, 100, 512)),
        NR(new TextureRegion(206, 406, 100, 100, 512)),
        NB(new TextureRegion(406, 206, 100, 100, 512));

        public static final ZigzagPieceCompanion companion = new ZigzagPieceCompanion(null);

        /**
         * Built from values(), so it lists the pieces in declaration order.
         */
        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

        private final TextureRegion region;

        ZigzagPiece(TextureRegion textureRegion) {
            this.region = textureRegion;
        }

        public final TextureRegion getRegion() {
            return this.region;
        }

        public static final class ZigzagPieceCompanion {

            private ZigzagPieceCompanion() {
            }

            public ZigzagPieceCompanion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            // Chooses the piece by which neighbours differ from the given value.
            public final TextureRegion pickPiece(int pattern, int left, int top, int right, int bottom) {
                // Checks go from most to fewest differing sides, so the first match wins. If all
                // four neighbours differ, this first test already returns NB, because bottom is
                // never consulted here.
                if (pattern != left && pattern != top && pattern != right) {
                    return ZigzagPiece.NB.getRegion();
                }
                if (pattern != top && pattern != right && pattern != bottom) {
                    return ZigzagPiece.NL.getRegion();
                }
                if (pattern != right && pattern != bottom && pattern != left) {
                    return ZigzagPiece.NT.getRegion();
                }
                if (pattern != bottom && pattern != left && pattern != top) {
                    return ZigzagPiece.NR.getRegion();
                }
                // Reached only when at most two sides differ. For example, pattern 1 with left 0,
                // top 0, right 1 and bottom 1 fails the four tests above and returns LT here.
                if (pattern != left && pattern != top) {
                    return ZigzagPiece.LT.getRegion();
                }
                if (pattern != top && pattern != right) {
                    return ZigzagPiece.RT.getRegion();
                }
                if (pattern != right && pattern != bottom) {
                    return ZigzagPiece.RB.getRegion();
                }
                if (pattern != bottom && pattern != left) {
                    return ZigzagPiece.LB.getRegion();
                }
                // Opposite pairs come after all the adjacent pairs, so left and right differing,
                // with top and bottom equal, lands here.
                if (pattern != left && pattern != right) {
                    return ZigzagPiece.LR.getRegion();
                }
                if (pattern != top && pattern != bottom) {
                    return ZigzagPiece.TB.getRegion();
                }
                // From here on, exactly one side differs, and that side picks L, T, R or B.
                if (pattern != left) {
                    return ZigzagPiece.L.getRegion();
                }
                if (pattern != top) {
                    return ZigzagPiece.T.getRegion();
                }
                if (pattern != right) {
                    return ZigzagPiece.R.getRegion();
                }
                if (pattern != bottom) {
                    return ZigzagPiece.B.getRegion();
                }
                // All four neighbours equal the pattern value.
                return ZigzagPiece.N.getRegion();
            }
        }
    }

    /**
     * Carries no members of its own; it is created once with a null marker.
     */
    public static final class ZigzagCompanion {

        private ZigzagCompanion() {
        }

        public ZigzagCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
