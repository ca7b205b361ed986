/*
 * Divides a square texture of side size into a 4 by 4 grid of cells, each quarter pixels wide, as
 * TextureRegions measured against the whole texture. The nested Grid builds the first ten cells in
 * reading order, that is all of rows 0 and 1 plus the first two cells of row 2, and exposes them
 * through getters. The outer class builds the remaining six cells itself. All regions are computed
 * once in the constructors; loading the image is left to BitmapResource.
 */
package app.texture;

import java.util.Random;

public final class GridBitmapResource extends BitmapResource {
    private final Grid cells;
    private final int size;
    private final int quarter;
    private final TextureRegion middle;
    private final TextureRegion middleRight;
    private final TextureRegion bottomLeft;
    private final TextureRegion bottomMiddleLeft;
    private final TextureRegion bottomMiddle;
    private final TextureRegion bottomRight;

    public GridBitmapResource(BitmapResource.TextureStreamOpener bitmapInterface, BitmapResource.FileType fileType, String fileName, int size) {
        super(bitmapInterface, fileType, fileName);
        this.size = size;
        // Integer division: size 256 gives quarter 64, but 250 gives 62 and leaves a 2-pixel strip
        // uncovered on the right and bottom. A size below 4 gives quarter 0, which TextureRegion
        // rejects with IllegalArgumentException.
        this.quarter = size / 4;
        this.cells = new Grid(size, quarter);
        // x is column times quarter and y is row times quarter. With size 256, this row 2, column
        // 2 cell starts at (128, 128) and bottomRight starts at (192, 192).
        this.middle = new TextureRegion(quarter * 2, quarter * 2, quarter, quarter, size);
        this.middleRight = new TextureRegion(quarter * 3, quarter * 2, quarter, quarter, size);
        this.bottomLeft = new TextureRegion(0, quarter * 3, quarter, quarter, size);
        this.bottomMiddleLeft = new TextureRegion(quarter, quarter * 3, quarter, quarter, size);
        this.bottomMiddle = new TextureRegion(quarter * 2, quarter * 3, quarter, quarter, size);
        this.bottomRight = new TextureRegion(quarter * 3, quarter * 3, quarter, quarter, size);
    }


    public final Grid getCells() {
        return this.cells;
    }

    public final int getSize() {
        return this.size;
    }

    /**
     * Every cell here uses size as its textureSize, so each cell's UVs are fractions of the full
     * image, for example 0.25 wide.
     */
    public static final class Grid {
        private final Random random = new Random(System.currentTimeMillis());
        private final TextureRegion row0Col0;
        private final TextureRegion row0Col1;
        private final TextureRegion row0Col2;
        private final TextureRegion row0Col3;
        private final TextureRegion row1Col0;
        private final TextureRegion row1Col1;
        private final TextureRegion row1Col2;
        private final TextureRegion row1Col3;
        private final TextureRegion row2Col0;
        private final TextureRegion row2Col1;

        public Grid(int size, int quarter) {
            // Arguments are (x, y, width, height, textureSize), so the column sets x and the row
            // sets y.
            this.row0Col0 = new TextureRegion(0, 0, quarter, quarter, size);
            this.row0Col1 = new TextureRegion(quarter, 0, quarter, quarter, size);
            this.row0Col2 = new TextureRegion(quarter * 2, 0, quarter, quarter, size);
            this.row0Col3 = new TextureRegion(quarter * 3, 0, quarter, quarter, size);
            this.row1Col0 = new TextureRegion(0, quarter, quarter, quarter, size);
            this.row1Col1 = new TextureRegion(quarter, quarter, quarter, quarter, size);
            this.row1Col2 = new TextureRegion(quarter * 2, quarter, quarter, quarter, size);
            this.row1Col3 = new TextureRegion(quarter * 3, quarter, quarter, quarter, size);
            this.row2Col0 = new TextureRegion(0, quarter * 2, quarter, quarter, size);
            this.row2Col1 = new TextureRegion(quarter, quarter * 2, quarter, quarter, size);
        }

        public final TextureRegion getRow0Col1() {
            return this.row0Col1;
        }

        public final TextureRegion getRow0Col2() {
            return this.row0Col2;
        }

        public final TextureRegion getRow0Col3() {
            return this.row0Col3;
        }

        public final TextureRegion getRow1Col0() {
            return this.row1Col0;
        }

        public final TextureRegion getRow1Col1() {
            return this.row1Col1;
        }

        public final TextureRegion getRow1Col2() {
            return this.row1Col2;
        }

        public final TextureRegion getRow1Col3() {
            return this.row1Col3;
        }

        public final TextureRegion getRow2Col0() {
            return this.row2Col0;
        }

        public final TextureRegion getRow2Col1() {
            return this.row2Col1;
        }
    }
}
