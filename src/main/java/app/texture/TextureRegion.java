/*
 * Describes a pixel rectangle inside a square texture of side textureSize, and precomputes its
 * texture coordinates as fractions of that side along with both aspect ratios. Instances never
 * change after construction. The nested Factory builds a region from a BitmapResource: it reads
 * the image's pixel size, crops centrally to a target area's aspect, and retries the size read
 * when it fails.
 */
package app.texture;

import android.content.Context;
import android.graphics.Point;

public final class TextureRegion {
    public static final Factory factory = new Factory();

    private final int width;

    private final int height;
    private final int textureSize;
    private final float u;
    private final float v;
    private final float uWidth;
    private final float heightRatio;
    private final float widthRatio;
    private final float vHeight;
    private final int offsetX;
    private final int offsetY;

    /**
     * Example: (64, 128, 64, 32, 256) gives u 0.25, v 0.5, uWidth 0.25, vHeight 0.125, heightRatio
     * 0.5 and widthRatio 2.0. Only zero is rejected, which keeps the divisions below from dividing
     * by zero; negative values are accepted.
     */
    public TextureRegion(int x, int y, int w, int h, int textureSize) {
        this.offsetX = x;
        this.offsetY = y;
        this.width = w;
        this.height = h;
        this.textureSize = textureSize;
        if (w == 0) {
            throw new IllegalArgumentException("w is not allowed 0.".toString());
        }
        if (h == 0) {
            throw new IllegalArgumentException("h is not allowed 0.".toString());
        }
        if (textureSize == 0) {
            throw new IllegalArgumentException("textureSize is not allowed 0.".toString());
        }
        this.u = (float) x / textureSize;
        this.v = (float) y / textureSize;
        this.uWidth = (float) w / textureSize;
        this.vHeight = (float) h / textureSize;
        this.heightRatio = (float) h / w;
        this.widthRatio = (float) w / h;
    }

    public final int getHeight() {
        return this.height;
    }

    public final float getVHeight() {
        return this.vHeight;
    }

    public final float getHeightRatio() {
        return this.heightRatio;
    }

    public final int getTextureSize() {
        return this.textureSize;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final float getU() {
        return this.u;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final float getV() {
        return this.v;
    }

    public final int getWidth() {
        return this.width;
    }

    public final float getUWidth() {
        return this.uWidth;
    }

    public final float getWidthRatio() {
        return this.widthRatio;
    }

    public static final class Factory {

        private Factory() {
        }

        // Crops the bitmap centrally to the aspect ratio of the given area.
        public final TextureRegion create(Context context, float x0, float y0, float x1, float y1, BitmapResource bitmapRes) {
            int textureSize;
            int i = 0;
            // A failed attempt, whether readSize throws or reports a non-positive size, loops
            // straight back with no delay. The 101st failure throws, carrying the file name and
            // the last cause.
            while (true) {
                i++;
                int finalX;
                int finalY;
                int finalW;
                int finalH;
                try {
                    Point size = bitmapRes.readSize(context);
                    int w = size.x;
                    int h = size.y;
                    if (w <= 0 || h <= 0) {
                        throw new IllegalStateException("Bitmap size is " + w + "x" + h);
                    }
                    // The area's aspect is (x1 - x0) / (y0 - y1), with y0 above y1. If that is
                    // wider than the bitmap's, the full width is kept: a 200x100 bitmap with area
                    // aspect 4 gives 200x50 at (0, 25) and textureSize 200. Otherwise the full
                    // height is kept: area aspect 1 gives 100x100 at (50, 0) and textureSize 100.
                    boolean fillWidth = (x1 - x0) / (y0 - y1) / ((float) w / h) > 1.0f;
                    finalW = fillWidth ? w : (int) (h * ((x1 - x0) / (y0 - y1)));
                    finalH = fillWidth ? (int) (w / ((x1 - x0) / (y0 - y1))) : h;
                    finalX = fillWidth ? 0 : (w - finalW) / 2;
                    finalY = fillWidth ? (h - finalH) / 2 : 0;
                    if (fillWidth) {
                        textureSize = finalW;
                    } else {
                        textureSize = finalH;
                    }
                } catch (Exception e) {
                    if (i > 100) {
                        throw new RuntimeException("'Sprite' Trying to get bitmap size " + i + " times. FileName : " + bitmapRes.getFileName(), e);
                    }
                    continue;
                }
                // Built outside the try, so a crop that rounds to zero width or height throws
                // IllegalArgumentException here and is not retried.
                return new TextureRegion(finalX, finalY, finalW, finalH, textureSize);
            }
        }
    }
}
