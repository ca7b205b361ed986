/*
 * Draws text and numbers with OpenGL ES 1.x calls. Label text is drawn into an Android bitmap with
 * the shared TextPaint and Canvas, copied into a power-of-two square, and uploaded as a texture
 * that is later drawn as a quad. Numbers are drawn glyph by glyph from a 4x4 glyph sheet described
 * by NumericFont. The outer class holds only static state: four flags that pick how
 * drawTextureRect draws, caches of arrays and direct buffers keyed by length, and scratch
 * rectangles. The single Drawing instance does all the work through that state. Label draw calls
 * first rebuild the texture when the label's needsUpdate flag is set.
 */
package app.gl;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.ETC1Util;
import android.opengl.GLUtils;
import android.text.TextPaint;

import display.Display;
import font.FontSet;
import logging.Logger;
import logging.LogLevel;
import text.AbstractTextLabel;
import text.AbstractTextSprite;
import text.Anchor;
import text.TextAlign;
import text.VerticalAlign;
import app.texture.GridBitmapResource;
import app.texture.TextureRegion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import kotlin.NoWhenBranchMatchedException;

/**
 * Has no instance members: everything below is static and shared by every caller, and Drawing
 * reaches it through the static getters.
 */
public abstract class GlTextRenderer {
   /**
    * Drawing has no fields of its own, so this instance is only an entry point onto the static
    * caches, scratch objects and flags.
    */
   public static final Drawing drawer = new Drawing(null);
   /**
    * Only drawTextureRect reads these four flags. The draw-texture path with a crop rectangle is
    * used only when batching is not disabled, fast texture is off and full texture is on; every
    * other mix falls back to the quad in drawTexturedRect.
    */
   private static boolean batchingDisabled;
   private static boolean texCoordEnabled;
   private static boolean fastTextureEnabled;
   private static boolean fullTextureEnabled;
   /**
    * Each of these maps keeps one array per requested length and hands the same array out again on
    * the next request of that length. An array returned by an obtain method is therefore
    * overwritten by the next caller that asks for the same length, and must not be kept across
    * draw calls.
    */
   private static final Map vertexArrayCache = new HashMap();
   private static final Map colorArrayCache = new HashMap();
   private static final Map texCoordArrayCache = new HashMap();
   /**
    * Holds the four crop values for the draw-texture path in drawTextureRect; it is refilled on
    * every such draw.
    */
   private static final int[] intScratch4 = new int[4];
   /**
    * Each map keeps one direct FloatBuffer per array length. Because toFloatBuffer sizes a buffer
    * to exactly that many floats, refilling it with a new array of the same length always fits.
    */
   private static final Map vertexBufferCache = new HashMap();
   private static final Map colorBufferCache = new HashMap();
   private static final Map texCoordBufferCache = new HashMap();
   /**
    * Width factors by glyph cell index, as read by the numeric draw methods: entries 0 to 9 for
    * the digits, 10 for the decimal point, 11 for the group separator and 12 for the colon. The
    * colon is 0.6 of a digit slot and the point and separator are 0.5.
    */
   private static final float[] defaultDigitWidths = new float[]{1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.5F, 0.6F, 1.0F, 1.0F, 1.0F};
   private static final Map intArrayCache = new HashMap();
   private static final Map widthArrayCache = new HashMap();
   /**
    * Shared by renderTextBitmap and renderMultiLineBitmap, which set size and typeface on every
    * call, so no value carries over between labels.
    */
   private static final TextPaint textPaint = new TextPaint();
   /**
    * Redirected with setBitmap by each method that paints, so it keeps pointing at whichever
    * bitmap was used last.
    */
   private static final Canvas canvas;
   /**
    * Reused by makePowerOfTwoBitmap as the source and destination of its copy; both are set to the
    * same size, so the copy is never scaled.
    */
   private static final Rect scratchRectSrc;
   private static final Rect scratchRectDst;

   public static final Canvas getCanvas() {
      return canvas;
   }

   public static final Map getColorArrayCache() {
      return colorArrayCache;
   }

   public static final Map getTexCoordArrayCache() {
      return texCoordArrayCache;
   }

   public static final boolean isFullTextureEnabled() {
      return fullTextureEnabled;
   }

   public static final Rect getScratchRectDst() {
      return scratchRectDst;
   }

   public static final float[] getDefaultDigitWidths() {
      return defaultDigitWidths;
   }

   public static final Map getIntArrayCache() {
      return intArrayCache;
   }

   public static final Map getWidthArrayCache() {
      return widthArrayCache;
   }

   public static final Map getColorBufferCache() {
      return colorBufferCache;
   }

   public static final Map getVertexBufferCache() {
      return vertexBufferCache;
   }

   public static final int[] getIntScratch4() {
      return intScratch4;
   }

   public static final Rect getScratchRectSrc() {
      return scratchRectSrc;
   }

   public static final Map getTexCoordBufferCache() {
      return texCoordBufferCache;
   }

   public static final TextPaint getTextPaint() {
      return textPaint;
   }

   public static final Map getVertexArrayCache() {
      return vertexArrayCache;
   }

   public static final boolean isBatchingDisabled() {
      return batchingDisabled;
   }

   public static final boolean isTexCoordEnabled() {
      return texCoordEnabled;
   }

   public static final boolean isFastTextureEnabled() {
      return fastTextureEnabled;
   }

   public static final void setFullTextureEnabled(boolean enabled) {
      fullTextureEnabled = enabled;
   }

   public static final void setBatchingDisabled(boolean disabled) {
      batchingDisabled = disabled;
   }

   public static final void setTexCoordEnabled(boolean enabled) {
      texCoordEnabled = enabled;
   }

   public static final void setFastTextureEnabled(boolean enabled) {
      fastTextureEnabled = enabled;
   }

   static {
      // Size and typeface are set per call by the render methods; only anti-aliasing and colour
      // are fixed once here.
      textPaint.setAntiAlias(true);
      textPaint.setColor(-1);
      canvas = new Canvas();
      scratchRectSrc = new Rect();
      scratchRectDst = new Rect();
   }

   /**
    * Describes a square glyph sheet uploaded as a texture. Digit d is in cell d, reading row by
    * row from the top left, and cells 10, 11 and 12 hold the decimal point, group separator and
    * colon. The widths array scales each glyph's slot when the caller asks for font widths.
    */
   public static final class NumericFont {
      private final GridBitmapResource bitmapRes;
      private final int cellSize;
      private final float charWidth;
      private final float charHeight;
      private final float[] widths;
      private final String label;

      public NumericFont(GridBitmapResource bitmapRes, float charWidth, float charHeight, float[] widths, String label) {
         Intrinsics.checkNotNullParameter(bitmapRes, "bitmapRes");
         this.bitmapRes = bitmapRes;
         this.charWidth = charWidth;
         this.charHeight = charHeight;
         this.label = label;
         // The glyph sheet is a 4x4 grid of square cells.
         this.cellSize = bitmapRes.getSize() / 4;
         float[] resolvedWidths;
         // A null array selects the shared default array itself rather than a copy, so writing
         // into the result of getWidths changes the defaults for every font and caller.
         if (widths == null) {
            resolvedWidths = GlTextRenderer.getDefaultDigitWidths();
         } else {
            resolvedWidths = widths;
         }

         this.widths = resolvedWidths;
      }

      public final GridBitmapResource getBitmapRes() {
         return this.bitmapRes;
      }

      public final int getCellSize() {
         return this.cellSize;
      }

      public final float getCharWidth() {
         return this.charWidth;
      }

      public final float[] getWidths() {
         return this.widths;
      }
   }

   /**
    * Horizontal anchoring for the numeric draw methods. opposite swaps LEFT and RIGHT and maps
    * CENTER to itself.
    */
   public static enum NumericAlign {
      LEFT(null) {
         @Override
         public NumericAlign opposite() {
            return NumericAlign.RIGHT;
         }
      },
      CENTER(null) {
         @Override
         public NumericAlign opposite() {
            return this;
         }
      },
      RIGHT(null) {
         @Override
         public NumericAlign opposite() {
            return NumericAlign.LEFT;
         }
      };

      private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

      private NumericAlign() {
      }

      NumericAlign(DefaultConstructorMarker marker) {
         this();
      }

      public abstract NumericAlign opposite();
   }

   /**
    * Stateless worker; every cache, flag and scratch object it uses lives in the outer class.
    */
   public static final class Drawing {
      private Drawing() {
      }

      public Drawing(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Returns a cached array of exactly this length, creating and storing one if none exists or
       * the stored value is null. The numeric methods fill it before reading it, so stale contents
       * from an earlier call do no harm.
       */
      private final int[] obtainIntArray(int size) {
         if (GlTextRenderer.getIntArrayCache().containsKey(size)) {
            int[] cached = (int[])GlTextRenderer.getIntArrayCache().get(size);
            if (cached != null) {
               return cached;
            }
         }

         int[] array = new int[size];
         Integer key = size;
         GlTextRenderer.getIntArrayCache().put(key, array);
         return array;
      }

      /**
       * Same caching rule as obtainIntArray, for the per-glyph advances of the numeric methods.
       */
      private final float[] obtainWidthArray(int size) {
         if (GlTextRenderer.getWidthArrayCache().containsKey(size)) {
            float[] cached = (float[])GlTextRenderer.getWidthArrayCache().get(size);
            if (cached != null) {
               return cached;
            }
         }

         float[] array = new float[size];
         Integer key = size;
         GlTextRenderer.getWidthArrayCache().put(key, array);
         return array;
      }

      private final void logInfo(String message) {
         Logger.Companion.log(LogLevel.INFO, "Ugl", message);
      }

      /**
       * GL reads client arrays from a direct buffer in native byte order, so the floats are copied
       * into one and the position is reset to 0 so reading starts at the first value.
       */
      private final FloatBuffer toFloatBuffer(float[] values) {
         ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
         byteBuffer.order(ByteOrder.nativeOrder());
         FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
         floatBuffer.put(values);
         floatBuffer.position(0);
         Intrinsics.checkNotNull(floatBuffer);
         return floatBuffer;
      }

      /**
       * Rebuilds a single-line label's texture and records its pixel size. The texture id is set
       * either way, and the draw methods treat 0 as nothing to draw.
       */
      public final void updateAbstractUglString(GL10 gl, AbstractTextLabel abstractUglString) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(abstractUglString, "abstractUglString");
         // Empty text or a size below one pixel produces no bitmap; the old texture was already
         // deleted by the draw method that triggered the update.
         if (abstractUglString.getText().length() == 0 || abstractUglString.getTextSize() < 1.0F) {
            abstractUglString.setTextureId(0);
         } else {
            Bitmap bitmap = this.renderTextBitmap(abstractUglString.getText(), abstractUglString.getTextSize(), abstractUglString.getTypeface());
            abstractUglString.setWidth(bitmap.getWidth());
            abstractUglString.setHeight(bitmap.getHeight());
            // For a single line the line height is the whole bitmap height, including the padding
            // row added by renderTextBitmap.
            abstractUglString.setLineHeight(abstractUglString.getHeight());
            // Width and height stay the unpadded text size while textureSize is the square side.
            // The draw methods divide one by the other to sample only the text area, for example
            // 111 / 128 of the width.
            Bitmap squareBitmap = this.makePowerOfTwoBitmap(bitmap);
            abstractUglString.setTextureSize(squareBitmap.getWidth());
            abstractUglString.setTextureId(this.uploadBitmapTexture(gl, squareBitmap));
            // Only the unpadded bitmap is recycled here; uploadBitmapTexture recycles the square
            // copy itself.
            bitmap.recycle();
         }
      }

      /**
       * Multi-line version of updateAbstractUglString. A maximum width below one pixel is also
       * treated as nothing to draw, since the text could not be wrapped into it.
       */
      public final void updateAbstractUglAlbString(GL10 gl, AbstractTextSprite abstractUglAlbString) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(abstractUglAlbString, "abstractUglAlbString");
         if (abstractUglAlbString.getText().length() == 0 || abstractUglAlbString.getTextSize() < 1.0F || abstractUglAlbString.getMaxWidth() < 1.0F) {
            abstractUglAlbString.setTextureId(0);
         } else {
            Bitmap bitmap = this.renderMultiLineBitmap(abstractUglAlbString.getText(), abstractUglAlbString.getTextSize(), abstractUglAlbString.getTypeface(), abstractUglAlbString.getLanguage(), abstractUglAlbString.getTextAlign(), abstractUglAlbString.getMaxWidth(), abstractUglAlbString.getLineSpacing());
            abstractUglAlbString.setWidth(bitmap.getWidth());
            abstractUglAlbString.setHeight(bitmap.getHeight());
            // Line height is measured for one line, not the whole block, so the shadow distance in
            // drawUglAlbString scales with the font size rather than with the number of lines.
            abstractUglAlbString.setLineHeight((int)this.measureLineHeight(abstractUglAlbString.getTextSize(), abstractUglAlbString.getTypeface()));
            Bitmap squareBitmap = this.makePowerOfTwoBitmap(bitmap);
            abstractUglAlbString.setTextureSize(squareBitmap.getWidth());
            abstractUglAlbString.setTextureId(this.uploadBitmapTexture(gl, squareBitmap));
            bitmap.recycle();
         }
      }

      /**
       * Reuses the direct buffer cached for this length. clear resets position and limit, put
       * copies the values, and position(0) rewinds so GL reads from the first value. A new length
       * allocates a new buffer and caches it.
       */
      public final FloatBuffer obtainColorBuffer(float[] arr) {
         Intrinsics.checkNotNullParameter(arr, "arr");
         if (GlTextRenderer.getColorBufferCache().containsKey(arr.length)) {
            FloatBuffer cached = (FloatBuffer)GlTextRenderer.getColorBufferCache().get(arr.length);
            if (cached != null) {
               cached.clear();
               cached.put(arr);
               cached.position(0);
               return cached;
            }
         }

         FloatBuffer buffer = this.toFloatBuffer(arr);
         GlTextRenderer.getColorBufferCache().put(arr.length, buffer);
         return buffer;
      }

      /**
       * Centre-based drawing of a texture region given in texels; the region's offsets, size and
       * texture size are passed on unchanged.
       */
      public final void drawTexture(GL10 gl, float centerX, float centerY, float width, float height, int textureId, TextureRegion texture, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(texture, "texture");
         this.drawTexturedRectCentered(gl, centerX, centerY, width, height, textureId, texture.getOffsetX(), texture.getOffsetY(), texture.getWidth(), texture.getHeight(), texture.getTextureSize(), red, green, blue, alpha);
      }

      /**
       * Draws a texel rectangle of a texture into the screen rectangle bounded by left/right and
       * top/bottom, where top is above bottom (larger y). The flags choose a direct draw-texture
       * call or a textured quad.
       */
      public final void drawTextureRect(GL10 gl, float left, float top, float right, float bottom, int textureId, int srcX, int srcY, int srcWidth, int srcHeight, int textureSize, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         float width = right - left;
         float height = top - bottom;
         // A zero-width, zero-height or inverted rectangle draws nothing on either path, including
         // NaN sizes since those comparisons are false.
         if (!(width <= 0.0F) && !(height <= 0.0F)) {
            if (!this.isBatchingDisabled() && !this.isFastTextureEnabled() && this.isFullTextureEnabled()) {
               gl.glEnable(3553);
               gl.glActiveTexture(33984);
               gl.glBindTexture(3553, textureId);
               if (this.isTexCoordEnabled()) {
                  gl.glDisableClientState(32886);
               }

               // Colour is premultiplied by alpha. For example red 1, alpha 0.5 gives (0.5, g*0.5,
               // b*0.5, 0.5).
               gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha);
               // Crop rectangle for glDrawTexfOES (GL_TEXTURE_CROP_RECT_OES), flipped vertically.
               int[] crop = GlTextRenderer.getIntScratch4();
               // Example: a 64-texel cell at (128, 64) gives crop (128, 128, 64, -64). The
               // rectangle starts at the far row and runs back with negative height, matching the
               // quad path, where the bottom vertices use v + vHeight and the top vertices use v.
               crop[0] = srcX;
               crop[1] = srcY + srcHeight;
               crop[2] = srcWidth;
               crop[3] = -srcHeight;
               ((GL11)gl).glTexParameteriv(3553, 35741, crop, 0);
               ((GL11Ext)gl).glDrawTexfOES(left, bottom, 0.0F, width, height);
               if (this.isTexCoordEnabled()) {
                  float[] texCoords = this.obtainTexCoordArray(8);
                  float u0 = (float)srcX;
                  texCoords[0] = u0;
                  float v0 = (float)srcY;
                  float v1 = texCoords[1] = (float)srcHeight + v0;
                  float u1 = texCoords[2] = (float)srcWidth + u0;
                  texCoords[3] = v1;
                  texCoords[4] = u0;
                  texCoords[5] = v0;
                  texCoords[6] = u1;
                  texCoords[7] = v0;
                  gl.glTexCoordPointer(2, 5126, 0, this.obtainTexCoordBuffer(texCoords));
                  gl.glEnableClientState(32886);
               }

               gl.glDisable(3553);
            } else {
               // The quad path wants normalised coordinates, so texels are divided by the square
               // texture side. Example: a 111-pixel-wide label in a 128 texture samples u from 0
               // to 0.867. The rectangle is turned into a centre and size with no rotation.
               float size = (float)textureSize;
               this.drawTexturedRect(gl, left + width / 2.0F, bottom + height / 2.0F, width, height, 0.0F, textureId, (float)srcX / size, (float)srcY / size, (float)srcWidth / size, (float)srcHeight / size, red, green, blue, alpha);
            }
         }
      }

      /**
       * Edge-based drawing of a TextureRegion, passing its texel offsets and size to
       * drawTextureRect.
       */
      public final void drawTextureRegion(GL10 gl, float left, float top, float right, float bottom, int textureId, TextureRegion texture, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(texture, "texture");
         this.drawTextureRect(gl, left, top, right, bottom, textureId, texture.getOffsetX(), texture.getOffsetY(), texture.getWidth(), texture.getHeight(), texture.getTextureSize(), red, green, blue, alpha);
      }

      /**
       * Draws a duration as minutes:seconds, right to left from the rightmost glyph. Minutes are
       * not wrapped into hours, so 6000 seconds shows as 100:00. Negative times count as zero.
       */
      public final void drawNumericSeconds(GL10 gl, float x, float y, float width, float height, GlTextRenderer.NumericFont numericFont, long millis, float spacing, boolean useFontWidths, GlTextRenderer.NumericAlign numericAlign, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(numericFont, "numericFont");
         Intrinsics.checkNotNullParameter(numericAlign, "numericAlign");
         long seconds = (millis >= 0L ? millis : 0L) / 1000L;
         float[] widths;
         if (useFontWidths) {
            widths = numericFont.getWidths();
         } else {
            widths = GlTextRenderer.getDefaultDigitWidths();
         }

         // Encoded as mmss so the digits can be peeled off from the right.
         long sixty = 60L;
         // Example: 125000 ms gives 125 s, so value 2 * 100 + 5 = 205.
         long value = seconds / sixty * 100L + seconds % sixty;
         // One slot per digit plus one for the colon, at least 4 so the seconds always have two
         // digits and the minutes one. Example: 205 gives count 4 and shows 2:05; zero shows 0:00.
         int count = String.valueOf(value).length() + 1;
         if (count < 4) {
            count = 4;
         }

         // One digit slot is the glyph width plus spacing as a fraction of it. Example: width 20
         // and spacing 0.1 give 22, so a colon takes 0.6 * 22 = 13.2 when default widths are used.
         float advance = (spacing + 1.0F) * width;
         int[] digits = this.obtainIntArray(count);
         float[] advances = this.obtainWidthArray(count);
         float total = 0.0F;

         for(int index = 0; index < count; ++index) {
            float glyphAdvance;
            // Slot 2, the third glyph from the right, is the colon; every other slot takes the
            // lowest remaining decimal digit of value.
            if (index == 2) {
               glyphAdvance = widths[12] * advance;
            } else {
               long base = 10L;
               digits[index] = (int)(value % base);
               glyphAdvance = widths[digits[index]] * advance;
               value /= base;
            }

            advances[index] = glyphAdvance;
            total += glyphAdvance;
         }

         // Glyphs are drawn right to left, so x is moved to the right edge first.
         switch(numericAlign) {
         case CENTER:
            total /= 2.0F;
            // falls through
         case LEFT:
            // For LEFT x was the left edge, and adding the whole width gives the right edge the
            // loop starts from. For CENTER x was the middle, so half the width is added.
            x += total;
            break;
         case RIGHT:
            break;
         default:
            throw new NoWhenBranchMatchedException();
         }

         // Each glyph is drawn at its full width but centred in its own slot, so a narrow slot
         // only moves its neighbours closer together.
         for(int index = 0; index < count; ++index) {
            float glyphAdvance = advances[index];
            if (index == 2) {
               this.drawColon(gl, x - glyphAdvance / 2.0F, y, width, height, numericFont, red, green, blue, alpha);
            } else {
               this.drawDigit(gl, x - glyphAdvance / 2.0F, y, width, height, numericFont, digits[index], red, green, blue, alpha);
            }

            x -= glyphAdvance;
         }
      }

      /**
       * Draws a duration as hours:minutes:seconds, peeled digit by digit from the right like
       * drawNumericSeconds. Hours are not wrapped at 24.
       */
      public final void drawNumericClock(GL10 gl, float x, float y, float width, float height, GlTextRenderer.NumericFont numericFont, long millis, float spacing, boolean useFontWidths, GlTextRenderer.NumericAlign numericAlign, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(numericFont, "numericFont");
         Intrinsics.checkNotNullParameter(numericAlign, "numericAlign");
         long seconds = (millis >= 0L ? millis : 0L) / 1000L;
         float[] widths;
         if (useFontWidths) {
            widths = numericFont.getWidths();
         } else {
            widths = GlTextRenderer.getDefaultDigitWidths();
         }

         // Encoded as hhmmss so the digits can be peeled off from the right.
         long hours = seconds / 3600L;
         long sixty = 60L;
         // Example: 3725 s is 1 h 2 min 5 s, giving value 1 * 10000 + 2 * 100 + 5 = 10205.
         long value = hours * 10000L + seconds / sixty % sixty * 100L + seconds % sixty;
         // One slot per digit plus two for the colons, with a minimum of 7 so hours, two-digit
         // minutes and two-digit seconds all appear. Example: 10205 gives count 7 and shows
         // 1:02:05; zero shows 0:00:00.
         int count = String.valueOf(value).length() + 2;
         if (count < 7) {
            count = 7;
         }

         float advance = (spacing + 1.0F) * width;
         int[] digits = this.obtainIntArray(count);
         float[] advances = this.obtainWidthArray(count);
         float total = 0.0F;

         for(int index = 0; index < count; ++index) {
            float glyphAdvance;
            // Slots 2 and 5 counted from the right are the colons that sit between seconds,
            // minutes and hours.
            if (index != 2 && index != 5) {
               long base = 10L;
               digits[index] = (int)(value % base);
               glyphAdvance = widths[digits[index]] * advance;
               value /= base;
            } else {
               glyphAdvance = advance * widths[12];
            }

            advances[index] = glyphAdvance;
            total += glyphAdvance;
         }

         switch(numericAlign) {
         case CENTER:
            total /= 2.0F;
            // falls through
         case LEFT:
            x += total;
            break;
         case RIGHT:
            break;
         default:
            throw new NoWhenBranchMatchedException();
         }

         // Draws from the right edge leftward, using the same slot indices and advances as the
         // measuring loop above.
         for(int index = 0; index < count; ++index) {
            float glyphAdvance = advances[index];
            if (index != 2 && index != 5) {
               this.drawDigit(gl, x - glyphAdvance / 2.0F, y, width, height, numericFont, digits[index], red, green, blue, alpha);
            } else {
               this.drawColon(gl, x - glyphAdvance / 2.0F, y, width, height, numericFont, red, green, blue, alpha);
            }

            x -= glyphAdvance;
         }
      }

      /**
       * Same reuse rule as obtainColorBuffer, using its own map, so a texture coordinate buffer
       * never shares storage with a vertex or colour buffer of the same length.
       */
      public final FloatBuffer obtainTexCoordBuffer(float[] arr) {
         Intrinsics.checkNotNullParameter(arr, "arr");
         if (GlTextRenderer.getTexCoordBufferCache().containsKey(arr.length)) {
            FloatBuffer cached = (FloatBuffer)GlTextRenderer.getTexCoordBufferCache().get(arr.length);
            if (cached != null) {
               cached.clear();
               cached.put(arr);
               cached.position(0);
               return cached;
            }
         }

         FloatBuffer buffer = this.toFloatBuffer(arr);
         GlTextRenderer.getTexCoordBufferCache().put(arr.length, buffer);
         return buffer;
      }

      /**
       * Same reuse rule as obtainColorBuffer, using the vertex buffer map.
       */
      public final FloatBuffer obtainVertexBuffer(float[] arr) {
         Intrinsics.checkNotNullParameter(arr, "arr");
         if (GlTextRenderer.getVertexBufferCache().containsKey(arr.length)) {
            FloatBuffer cached = (FloatBuffer)GlTextRenderer.getVertexBufferCache().get(arr.length);
            if (cached != null) {
               cached.clear();
               cached.put(arr);
               cached.position(0);
               return cached;
            }
         }

         FloatBuffer buffer = this.toFloatBuffer(arr);
         GlTextRenderer.getVertexBufferCache().put(arr.length, buffer);
         return buffer;
      }

      /**
       * Returns the cached float array of this length for colours, creating it on first use;
       * callers overwrite every element before use.
       */
      public final float[] obtainColorArray(int size) {
         if (GlTextRenderer.getColorArrayCache().containsKey(size)) {
            float[] cached = (float[])GlTextRenderer.getColorArrayCache().get(size);
            if (cached != null) {
               return cached;
            }
         }

         float[] array = new float[size];
         Integer key = size;
         GlTextRenderer.getColorArrayCache().put(key, array);
         return array;
      }

      /**
       * Cached texture coordinate array per length; drawTexturedRect writes all eight values
       * before each draw.
       */
      public final float[] obtainTexCoordArray(int size) {
         if (GlTextRenderer.getTexCoordArrayCache().containsKey(size)) {
            float[] cached = (float[])GlTextRenderer.getTexCoordArrayCache().get(size);
            if (cached != null) {
               return cached;
            }
         }

         float[] array = new float[size];
         Integer key = size;
         GlTextRenderer.getTexCoordArrayCache().put(key, array);
         return array;
      }

      /**
       * Cached vertex array per length, shared by drawArc, drawRect, drawRotatedRect and
       * drawTexturedRect; each fills it completely before drawing.
       */
      public final float[] obtainVertexArray(int size) {
         if (GlTextRenderer.getVertexArrayCache().containsKey(size)) {
            float[] cached = (float[])GlTextRenderer.getVertexArrayCache().get(size);
            if (cached != null) {
               return cached;
            }
         }

         float[] array = new float[size];
         Integer key = size;
         GlTextRenderer.getVertexArrayCache().put(key, array);
         return array;
      }

      /**
       * Doubles from 1 until the value is at least size, so 111 gives 128, 128 stays 128, and zero
       * or negative sizes give 1. Results above 2048 are logged but still returned.
       */
      private final int nearestPowerOfTwo(int size) {
         int outSize;
         for(outSize = 1; outSize < size; outSize <<= 1) {
         }

         if (outSize > 2048) {
            this.logInfo("nearestSquare outSize:" + outSize);
         }

         return outSize;
      }

      /**
       * Draws one line of text into a new bitmap sized to the measured width and the font's
       * top-to-bottom height, with 5 pixels of margin on each side.
       */
      private final Bitmap renderTextBitmap(String text, float textSize, Typeface typeface) {
         GlTextRenderer.getTextPaint().setTextSize(textSize);
         GlTextRenderer.getTextPaint().setTypeface(typeface);
         Paint.FontMetrics fontMetrics = GlTextRenderer.getTextPaint().getFontMetrics();
         float textWidth = GlTextRenderer.getTextPaint().measureText(text);
         float lineHeight = -fontMetrics.top + fontMetrics.bottom;
         // Example: width 100.4 and line height 25.7 give (int) 110.4 + 1 = 111 by (int) 25.7 + 1
         // = 26 pixels.
         Bitmap bitmap = Bitmap.createBitmap(Math.abs((int)(textWidth + 10.0F)) + 1, Math.abs((int)lineHeight) + 1, Bitmap.Config.ARGB_8888);
         Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
         GlTextRenderer.getCanvas().setBitmap(bitmap);
         // fontMetrics.top is negative, so using its negation as the baseline puts the tallest
         // ascender at the top row; x 5 is the left margin.
         GlTextRenderer.getCanvas().drawText(text, 5.0F, -fontMetrics.top, GlTextRenderer.getTextPaint());
         return bitmap;
      }

      /**
       * Wraps the text with the FontSet's wrapLines, then draws each line aligned within the
       * widest line plus the same 5-pixel margins as renderTextBitmap.
       */
      private final Bitmap renderMultiLineBitmap(String text, float textSize, Typeface typeface, FontSet language, TextAlign textAlign, float maxWidth, float lineSpacing) {
         GlTextRenderer.getTextPaint().setTextSize(textSize);
         GlTextRenderer.getTextPaint().setTypeface(typeface);
         Paint.FontMetrics fontMetrics = GlTextRenderer.getTextPaint().getFontMetrics();
         float lineHeight = -fontMetrics.top + fontMetrics.bottom;
         String[] lines = language.wrapLines(text, GlTextRenderer.getTextPaint(), maxWidth);
         float lineAdvance;
         // Line spacing only applies when wrapping produced more than one line, so a single line
         // always gets the plain font height.
         if (lines.length > 1) {
            lineAdvance = lineHeight * lineSpacing;
         } else {
            lineAdvance = lineHeight;
         }

         float[] lineWidths = new float[lines.length];
         float maxLineWidth = 0.0F;

         for(int index = 0; index < lines.length; ++index) {
            float lineWidth = GlTextRenderer.getTextPaint().measureText(lines[index]);
            lineWidths[index] = lineWidth;
            if (lineWidth > maxLineWidth) {
               maxLineWidth = lineWidth;
            }
         }

         // With spacing below 1 the lines overlap, so the last line gets its full height to avoid
         // clipping. Example: 3 lines, height 20, spacing 0.8 give 2 * 16 + 20 = 52; spacing 1.5
         // gives 3 * 30 = 90. One extra pixel is added below.
         int bitmapHeight = lineSpacing < 1.0F ? (int)((float)(lines.length - 1) * lineAdvance + lineHeight) : (int)((float)lines.length * lineAdvance);
         Bitmap bitmap = Bitmap.createBitmap(Math.abs((int)(10.0F + maxLineWidth)) + 1, Math.abs(bitmapHeight) + 1, Bitmap.Config.ARGB_8888);
         Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
         GlTextRenderer.getCanvas().setBitmap(bitmap);

         for(int index = 0; index < lines.length; ++index) {
            float lineX = 5.0F;
            switch(textAlign) {
            case LEFT:
               break;
            case CENTER:
               lineX = 5.0F + (maxLineWidth - lineWidths[index]) / 2.0F;
               break;
            case RIGHT:
               lineX = 5.0F + maxLineWidth - lineWidths[index];
               break;
            default:
               throw new NoWhenBranchMatchedException();
            }

            // Each baseline is the first line's baseline moved down by whole line advances.
            GlTextRenderer.getCanvas().drawText(lines[index], lineX, -fontMetrics.top + (float)index * lineAdvance, GlTextRenderer.getTextPaint());
         }

         return bitmap;
      }

      /**
       * Draws a filled circular sector centred at x, y by splitting the full circle into equal
       * triangles and keeping those that lie wholly between startAngle and endAngle. Angles are
       * radians measured from the positive x axis, and rotation is in degrees about the centre.
       */
      public final void drawArc(GL10 gl, float x, float y, int segments, float radius, float startAngle, float endAngle, float rotation, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         gl.glPushMatrix();
         gl.glTranslatef(x, y, 0.0F);
         gl.glRotatef(rotation, 0.0F, 0.0F, 1.0F);
         // Three vertices per segment and two floats per vertex, so segments * 6 floats.
         int vertexCount = segments * 3;
         float[] vertices = this.obtainVertexArray(segments * 6);
         int segment = 0;
         int offset = 0;

         // One triangle per segment; segments outside [startAngle, endAngle] collapse to a point.
         while(segment < segments) {
            float step = 6.2831855F / (float)segments;
            float from = (float)segment * step;
            ++segment;
            float to = step * (float)segment;
            // Segments only partly inside the range are dropped. Example: 4 segments, start 0, end
            // 3.2: segments 0 to pi/2 and pi/2 to pi are drawn; the others collapse to the centre
            // point and draw nothing.
            if (startAngle <= from && to <= endAngle) {
               vertices[offset] = 0.0F;
               vertices[offset + 1] = 0.0F;
               vertices[offset + 2] = (float)Math.cos((double)from) * radius + 0.0F;
               vertices[offset + 3] = (float)Math.sin((double)from) * radius + 0.0F;
               vertices[offset + 4] = (float)Math.cos((double)to) * radius + 0.0F;
               vertices[offset + 5] = (float)Math.sin((double)to) * radius + 0.0F;
            } else {
               vertices[offset] = 0.0F;
               vertices[offset + 1] = 0.0F;
               vertices[offset + 2] = 0.0F;
               vertices[offset + 3] = 0.0F;
               vertices[offset + 4] = 0.0F;
               vertices[offset + 5] = 0.0F;
            }

            offset += 6;
         }

         FloatBuffer vertexBuffer = this.obtainVertexBuffer(vertices);
         gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha);
         // drawTexturedRect leaves a colour array enabled; disabling it here makes the single
         // glColor4f colour apply to every vertex.
         gl.glDisableClientState(32886);
         gl.glVertexPointer(2, 5126, 0, vertexBuffer);
         gl.glEnableClientState(32884);
         gl.glDrawArrays(4, 0, vertexCount);
         // Restores the matrix pushed at the start, so the translation and rotation do not leak
         // into later draws.
         gl.glPopMatrix();
      }

      /**
       * Returns the largest whole size whose line height fits maxHeight, searching upward in steps
       * of 1. If size 1 already exceeds it, 0 is returned. A line is never lower than its size, so
       * the search also ends past maxHeight (where a font reports no metrics).
       */
      public final float fitTextSize(Typeface typeface, float maxHeight) {
         Paint paint = new TextPaint();
         paint.setAntiAlias(true);
         paint.setTypeface(typeface);
         float size = 0.0F;

         Paint.FontMetrics fontMetrics;
         do {
            size += 1.0F;
            paint.setTextSize(size);
            fontMetrics = paint.getFontMetrics();
         } while(!(-fontMetrics.top + fontMetrics.bottom > maxHeight) && size <= maxHeight);

         return size + -1.0F;
      }

      /**
       * Unbinds first so the deleted id is not left bound. Labels with no text hold id 0, which
       * glDeleteTextures ignores.
       */
      public final void deleteTexture(GL10 gl, int textureId) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         gl.glBindTexture(3553, 0);
         gl.glDeleteTextures(1, new int[]{textureId}, 0);
      }

      /**
       * Creates a texture from ETC1 data read from the stream. It uses the same filtering and
       * clamping settings as uploadBitmapTexture, and the texture is unbound again before its id
       * is returned.
       */
      public final int loadEtc1Texture(GL10 gl, InputStream input) throws IOException {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(input, "input");
         int[] textureIds = new int[1];
         gl.glGenTextures(1, textureIds, 0);
         int textureId = textureIds[0];
         gl.glBindTexture(3553, textureId);
         // The two numeric arguments before the stream are the format and type ETC1Util uses when
         // it has to decode the data itself instead of uploading it compressed.
         ETC1Util.loadTexture(3553, 0, 0, 6407, 33635, input);
         gl.glTexParameterf(3553, 10241, 9729.0F);
         gl.glTexParameterf(3553, 10240, 9729.0F);
         gl.glTexParameterf(3553, 10242, 33071.0F);
         gl.glTexParameterf(3553, 10243, 33071.0F);
         gl.glBindTexture(3553, 0);
         return textureId;
      }

      /**
       * Draws one glyph cell of the sheet as a width by height quad centred at x, y.
       */
      public final void drawDigit(GL10 gl, float x, float y, float width, float height, GlTextRenderer.NumericFont numericFont, int digit, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(numericFont, "numericFont");
         int cellSize = numericFont.getCellSize();
         int textureSize = numericFont.getBitmapRes().getSize();
         // Row-major cell lookup. Example: digit 7 with 64-pixel cells is column 3, row 1, so the
         // source is (192, 64).
         int srcX = digit % 4 * cellSize;
         int srcY = digit / 4 * cellSize;
         float halfWidth = width / 2.0F;
         float halfHeight = height / 2.0F;
         this.drawTextureRect(gl, x - halfWidth, y + halfHeight, x + halfWidth, y - halfHeight, numericFont.getBitmapRes().getTextureId(), srcX, srcY, cellSize, cellSize, textureSize, red, green, blue, alpha);
      }

      /**
       * Draws a non-negative number with a fixed count of decimals, truncated rather than rounded,
       * optionally with a separator after every three integer digits. Glyphs are built from the
       * right like the other numeric methods.
       */
      public final void drawNumericValue(GL10 gl, float x, float y, float width, float height, GlTextRenderer.NumericFont numericFont, float value, int decimals, float spacing, boolean useFontWidths, GlTextRenderer.NumericAlign numericAlign, boolean grouping, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(numericFont, "numericFont");
         Intrinsics.checkNotNullParameter(numericAlign, "numericAlign");
         if (value < 0.0F) {
            value = 0.0F;
         }

         float[] widths;
         if (useFontWidths) {
            widths = numericFont.getWidths();
         } else {
            widths = GlTextRenderer.getDefaultDigitWidths();
         }

         // Digits of the integer part only; (long) truncates, so 0.7 gives one digit and 1234.5
         // gives four.
         int length = String.valueOf((long)value).length();
         // One separator per full group of three beyond the first digit. Example: 4 digits give 1
         // separator and 7 digits give 2.
         int separatorCount = grouping ? (length - 1) / 3 : 0;
         int pointCount;
         if (decimals > 0) {
            pointCount = 1;
         } else {
            pointCount = 0;
         }

         int count = length + decimals + separatorCount + pointCount;
         // Building the BigDecimal from Float.toString uses the float's short decimal form, so
         // 1234.5 with 1 decimal becomes exactly 12345 and 0.1 with 1 decimal becomes 1.
         // RoundingMode.DOWN drops any further decimals.
         double scaled = new BigDecimal(Float.toString(value)).movePointRight(decimals).setScale(0, RoundingMode.DOWN).doubleValue();
         float advance = (spacing + 1.0F) * width;
         int[] digits = this.obtainIntArray(count);
         float[] advances = this.obtainWidthArray(count);
         float total = 0.0F;

         for(int index = 0; index < count; ++index) {
            float glyphAdvance;
            // Slot number decimals holds the point, just left of the fractional digits; with zero
            // decimals no slot is the point.
            if (index == decimals && index != 0) {
               glyphAdvance = widths[10] * advance;
            } else if (!grouping || index <= decimals + pointCount || (index - decimals - pointCount) % 4 != 3) {
               double base = 10.0D;
               // scaled is divided without flooring, so it keeps a fraction, but casting the
               // remainder to int truncates it away. Example: 1234.5 % 10 = 4.5 gives digit 4.
               digits[index] = (int)(scaled % base);
               glyphAdvance = widths[digits[index]] * advance;
               scaled /= base;
            } else {
               glyphAdvance = widths[11] * advance;
            }

            advances[index] = glyphAdvance;
            total += glyphAdvance;
         }

         switch(numericAlign) {
         case CENTER:
            total /= 2.0F;
            // falls through
         case LEFT:
            x += total;
            break;
         case RIGHT:
            break;
         default:
            throw new NoWhenBranchMatchedException();
         }

         // Draws from the right edge leftward with the same slot rules as the measuring loop.
         for(int index = 0; index < count; ++index) {
            float glyphAdvance = advances[index];
            if (index == decimals && index != 0) {
               this.drawDecimalPoint(gl, x - glyphAdvance / 2.0F, y, width, height, numericFont, red, green, blue, alpha);
            } else if (grouping && index > decimals + pointCount && (index - decimals - pointCount) % 4 == 3) {
               this.drawGroupSeparator(gl, x - glyphAdvance / 2.0F, y, width, height, numericFont, red, green, blue, alpha);
            } else {
               this.drawDigit(gl, x - glyphAdvance / 2.0F, y, width, height, numericFont, digits[index], red, green, blue, alpha);
            }

            x -= glyphAdvance;
         }
      }

      /**
       * Predicts the block height for wrapped text using a fresh paint, so the shared textPaint is
       * untouched. Empty text, a size below 1 or a width below 1 measure as 0.
       */
      public final float measureMultiLineHeight(String string, float textSize, Typeface typeface, FontSet language, float maxWidth, float lineSpacing) {
         Intrinsics.checkNotNullParameter(string, "string");
         Intrinsics.checkNotNullParameter(language, "language");
         if (string.length() == 0 || textSize < 1.0F || maxWidth < 1.0F) {
            return 0.0F;
         } else {
            TextPaint paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setTypeface(typeface);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float lineHeight = -fontMetrics.top + fontMetrics.bottom;
            String[] lines = language.wrapLines(string, paint, maxWidth);
            // Every line counts as one advance, plus one pixel, truncated. Example: 3 lines of
            // height 20 at spacing 1.5 give (int) (30 * 3 + 1) = 91. A single line gives (int)
            // (height + 1).
            return (float)((int)((lines.length > 1 ? lineHeight * lineSpacing : lineHeight) * (float)lines.length + 1.0F));
         }
      }

      /**
       * Height from the font's top to its bottom for this size and typeface; sizes below 1 give 0.
       */
      public final float measureLineHeight(float textSize, Typeface typeface) {
         if (textSize < 1.0F) {
            return 0.0F;
         } else {
            Paint paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setTypeface(typeface);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            return -fontMetrics.top + fontMetrics.bottom;
         }
      }

      /**
       * Draws a line of the given thickness as a filled rectangle and returns its direction in
       * degrees. Axis-parallel lines use drawRect; any other line uses a rectangle rotated about
       * the midpoint.
       */
      public final float drawLineSegment(GL10 gl, float x1, float y1, float x2, float y2, float thickness, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         if (x1 == x2) {
            this.drawRect(gl, x1 - thickness / 2.0F, y1, x1 + thickness / 2.0F, y2, red, green, blue, alpha);
            // Vertical lines, and also a zero-length segment, return 90 going up and 270
            // otherwise.
            return y1 < y2 ? 90.0F : 270.0F;
         }

         float straightAngle = 180.0F;
         if (y1 == y2) {
            this.drawRect(gl, x1, y1 - thickness / 2.0F, x2, y1 + thickness / 2.0F, red, green, blue, alpha);
            return x1 < x2 ? 0.0F : straightAngle;
         }

         float dx = x1 - x2;
         float dy = y1 - y2;
         double exponent = 2.0D;
         float length = (float)Math.sqrt((double)((float)Math.pow((double)dx, exponent) + (float)Math.pow((double)dy, exponent)));
         // atan only spans -90 to 90 degrees, which is enough to orient the rectangle because a
         // line looks the same either way round.
         float angle = (float)Math.atan((double)(dy / dx)) * 180.0F / 3.1415927F;
         this.drawRotatedRect(gl, (x1 + x2) / 2.0F, (y1 + y2) / 2.0F, length, thickness, angle, red, green, blue, alpha);
         // Adds 180 when the line runs right to left, so results lie between -90 and 270. Example:
         // (0,0) to (10,10) returns 45, (10,10) to (0,0) returns 225 and (0,0) to (10,-10) returns
         // -45.
         return !(x1 < x2) ? angle + 180.0F : angle;
      }

      /**
       * Integer version of drawNumericValue: negative values draw as 0, and with grouping a
       * separator takes every fourth slot from the right.
       */
      public final void drawIntegerValue(GL10 gl, float x, float y, float width, float height, GlTextRenderer.NumericFont numericFont, int value, float spacing, boolean useFontWidths, GlTextRenderer.NumericAlign numericAlign, boolean grouping, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(numericFont, "numericFont");
         Intrinsics.checkNotNullParameter(numericAlign, "numericAlign");
         if (value < 0) {
            value = 0;
         }

         float[] widths;
         if (useFontWidths) {
            widths = numericFont.getWidths();
         } else {
            widths = GlTextRenderer.getDefaultDigitWidths();
         }

         int length = String.valueOf((long)value).length();
         // Example: 1234567 has 7 digits and (7 - 1) / 3 = 2 separators, so 9 slots, drawn as
         // 1,234,567.
         int count = length + (grouping ? (length - 1) / 3 : 0);
         float advance = (spacing + 1.0F) * width;
         int[] digits = this.obtainIntArray(count);
         float[] advances = this.obtainWidthArray(count);
         float total = 0.0F;

         for(int index = 0; index < count; ++index) {
            float glyphAdvance;
            // Slots 3, 7, 11 and so on from the right are separators, placed after every three
            // digits.
            if (grouping && index % 4 == 3) {
               glyphAdvance = widths[11] * advance;
            } else {
               digits[index] = value % 10;
               glyphAdvance = widths[digits[index]] * advance;
               value /= 10;
            }

            advances[index] = glyphAdvance;
            total += glyphAdvance;
         }

         switch(numericAlign) {
         case CENTER:
            total /= 2.0F;
            // falls through
         case LEFT:
            x += total;
            break;
         case RIGHT:
            break;
         default:
            throw new NoWhenBranchMatchedException();
         }

         for(int index = 0; index < count; ++index) {
            float glyphAdvance = advances[index];
            if (grouping && index % 4 == 3) {
               this.drawGroupSeparator(gl, x - glyphAdvance / 2.0F, y, width, height, numericFont, red, green, blue, alpha);
            } else {
               this.drawDigit(gl, x - glyphAdvance / 2.0F, y, width, height, numericFont, digits[index], red, green, blue, alpha);
            }

            x -= glyphAdvance;
         }
      }

      /**
       * The colon sits in cell 12: first column, fourth row of the sheet.
       */
      public final void drawColon(GL10 gl, float x, float y, float width, float height, GlTextRenderer.NumericFont numericFont, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(numericFont, "numericFont");
         int cellSize = numericFont.getCellSize();
         int textureSize = numericFont.getBitmapRes().getSize();
         float halfWidth = width / 2.0F;
         float halfHeight = height / 2.0F;
         this.drawTextureRect(gl, x - halfWidth, y + halfHeight, x + halfWidth, y - halfHeight, numericFont.getBitmapRes().getTextureId(), 0, cellSize * 3, cellSize, cellSize, textureSize, red, green, blue, alpha);
      }

      /**
       * Draws a single-line label rotated by rotation degrees about its own centre, after
       * rebuilding its texture if needed. Returns true only when this call rebuilt the texture,
       * even if the new text turned out empty.
       */
      public final boolean drawRotatedUglString(GL10 gl, float x, float y, float scaleX, float scaleY, float rotation, AbstractTextLabel abstractUglString, float shadowOffset, Anchor horizonZero, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(abstractUglString, "abstractUglString");
         Intrinsics.checkNotNullParameter(horizonZero, "horizonZero");
         boolean updated;
         // getAndSet clears the flag and reads it in one step, so a request set by another thread
         // between the read and the clear is not lost and the texture is rebuilt once per request.
         if (abstractUglString.getNeedsUpdate().getAndSet(false)) {
            this.deleteTexture(gl, abstractUglString.getTextureId());
            this.updateAbstractUglString(gl, abstractUglString);
            updated = true;
         } else {
            updated = false;
         }

         // A zero id means empty text or a size below 1; nothing is drawn.
         if (abstractUglString.getTextureId() == 0) {
            return updated;
         } else {
            float scaledWidth = (float)abstractUglString.getWidth() * scaleX;
            float scaledHeight = (float)abstractUglString.getHeight() * scaleY;
            // The offset is how far the centre lies from x along the text direction: START treats
            // x as the left end and END as the right end.
            float offset;
            switch(horizonZero) {
            case START:
               offset = scaledWidth / 2.0F;
               break;
            case CENTER:
               offset = 0.0F;
               break;
            case END:
               offset = -scaledWidth / 2.0F;
               break;
            default:
               throw new NoWhenBranchMatchedException();
            }

            // Rotation is in degrees. The anchor offset moves the centre along the direction (cos,
            // sin) of that angle rather than along the x axis.
            double radians = (double)rotation * 3.141592653589793D / 180.0D;
            float cos = (float)Math.cos(radians);
            float sin = (float)Math.sin(radians);
            // Example: rotation 90, START and a scaled width of 100 give offset 50, cos 0 and sin
            // 1, so the centre is at (x, y + 50).
            float centerX = x + cos * offset;
            float centerY = y + offset * sin;
            // The shadow is the same texture, shifted right and down by a fraction of the line
            // height, without rotation, and tinted by Display's shadow colour scale. It is drawn
            // first so the label covers it.
            if (shadowOffset != 0.0F) {
               float shadowDistance = (float)abstractUglString.getLineHeight() * shadowOffset;
               int textureId = abstractUglString.getTextureId();
               float texCoordWidth = abstractUglString.getTexCoordWidth();
               float texCoordHeight = abstractUglString.getTexCoordHeight();
               Display.Companion display = Display.Companion;
               this.drawTexturedRect(gl, centerX + shadowDistance * scaleX, centerY - shadowDistance * scaleY, scaledWidth, scaledHeight, rotation, textureId, 0.0F, 0.0F, texCoordWidth, texCoordHeight, red * display.getShadowColorScale(), green * display.getShadowColorScale(), blue * display.getShadowColorScale(), alpha);
            }

            this.drawTexturedRect(gl, centerX, centerY, scaledWidth, scaledHeight, rotation, abstractUglString.getTextureId(), 0.0F, 0.0F, abstractUglString.getTexCoordWidth(), abstractUglString.getTexCoordHeight(), red, green, blue, alpha);
            return updated;
         }
      }

      public final void drawTextureRegionAt(GL10 gl, float centerX, float centerY, float width, float height, float rotation, int textureId, TextureRegion texture, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(texture, "texture");
         this.drawTexturedRect(gl, centerX, centerY, width, height, rotation, textureId, texture.getU(), texture.getV(), texture.getUWidth(), texture.getVHeight(), red, green, blue, alpha);
      }

      /**
       * Draws a single-line label without rotation. x is placed by the anchor and y is the
       * vertical centre. Texture rebuild and return value work as in drawRotatedUglString.
       */
      public final boolean drawUglString(GL10 gl, float x, float y, float scaleX, float scaleY, AbstractTextLabel abstractUglString, float shadowOffset, Anchor horizonZero, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(abstractUglString, "abstractUglString");
         Intrinsics.checkNotNullParameter(horizonZero, "horizonZero");
         boolean updated;
         if (abstractUglString.getNeedsUpdate().getAndSet(false)) {
            this.deleteTexture(gl, abstractUglString.getTextureId());
            this.updateAbstractUglString(gl, abstractUglString);
            updated = true;
         } else {
            updated = false;
         }

         if (abstractUglString.getTextureId() == 0) {
            return updated;
         } else {
            float scaledWidth = (float)abstractUglString.getWidth() * scaleX;
            float scaledHeight = (float)abstractUglString.getHeight() * scaleY;
            // Turns x into the left edge: START keeps it, CENTER moves it back half the width and
            // END moves it back the whole width.
            switch(horizonZero) {
            case START:
               break;
            case CENTER:
               x -= scaledWidth / 2.0F;
               break;
            case END:
               x -= scaledWidth;
               break;
            default:
               throw new NoWhenBranchMatchedException();
            }

            // Screen y grows upward here, so top is above y and bottom is below it.
            float top = y + scaledHeight / 2.0F;
            float right = x + scaledWidth;
            float bottom = top - scaledHeight;
            // shadowOffset is a fraction of the line height. Example: line height 26, offset 0.1
            // and scale 1 move the shadow 2.6 units right and down.
            if (shadowOffset != 0.0F) {
               float shadowDistance = (float)abstractUglString.getLineHeight() * shadowOffset;
               float shadowX = shadowDistance * scaleX;
               float shadowY = shadowDistance * scaleY;
               int textureId = abstractUglString.getTextureId();
               int width = abstractUglString.getWidth();
               int height = abstractUglString.getHeight();
               int textureSize = abstractUglString.getTextureSize();
               Display.Companion display = Display.Companion;
               this.drawTextureRect(gl, x + shadowX, top - shadowY, right + shadowX, bottom - shadowY, textureId, 0, 0, width, height, textureSize, red * display.getShadowColorScale(), green * display.getShadowColorScale(), blue * display.getShadowColorScale(), alpha);
            }

            // Samples only the text area at the top left of the square texture, from texel (0, 0)
            // with the label's unpadded width and height.
            this.drawTextureRect(gl, x, top, right, bottom, abstractUglString.getTextureId(), 0, 0, abstractUglString.getWidth(), abstractUglString.getHeight(), abstractUglString.getTextureSize(), red, green, blue, alpha);
            return updated;
         }
      }

      /**
       * The group separator sits in cell 11: fourth column, third row of the sheet.
       */
      public final void drawGroupSeparator(GL10 gl, float x, float y, float width, float height, GlTextRenderer.NumericFont numericFont, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(numericFont, "numericFont");
         int cellSize = numericFont.getCellSize();
         int textureSize = numericFont.getBitmapRes().getSize();
         float halfWidth = width / 2.0F;
         float halfHeight = height / 2.0F;
         this.drawTextureRect(gl, x - halfWidth, y + halfHeight, x + halfWidth, y - halfHeight, numericFont.getBitmapRes().getTextureId(), cellSize * 3, cellSize * 2, cellSize, cellSize, textureSize, red, green, blue, alpha);
      }

      /**
       * The decimal point sits in cell 10: third column, third row, so its x and y offsets are
       * both two cells.
       */
      public final void drawDecimalPoint(GL10 gl, float x, float y, float width, float height, GlTextRenderer.NumericFont numericFont, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(numericFont, "numericFont");
         int cellSize = numericFont.getCellSize();
         int textureSize = numericFont.getBitmapRes().getSize();
         float halfWidth = width / 2.0F;
         float halfHeight = height / 2.0F;
         int textureId = numericFont.getBitmapRes().getTextureId();
         int offset = cellSize * 2;
         this.drawTextureRect(gl, x - halfWidth, y + halfHeight, x + halfWidth, y - halfHeight, textureId, offset, offset, cellSize, cellSize, textureSize, red, green, blue, alpha);
      }

      /**
       * Draws a solid rectangle of the given size rotated by rotation degrees about its centre;
       * the matrix is pushed and popped so the rotation does not leak into later draws.
       */
      public final void drawRotatedRect(GL10 gl, float centerX, float centerY, float width, float height, float rotation, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         gl.glPushMatrix();
         gl.glTranslatef(centerX, centerY, 0.0F);
         gl.glRotatef(rotation, 0.0F, 0.0F, 1.0F);
         float[] vertices = this.obtainVertexArray(8);
         float left = vertices[0] = width * -0.5F;
         float top = vertices[1] = height * 0.5F;
         float right = vertices[2] = width * 0.5F;
         vertices[3] = top;
         vertices[4] = left;
         float bottom = vertices[5] = height * -0.5F;
         vertices[6] = right;
         vertices[7] = bottom;
         FloatBuffer vertexBuffer = this.obtainVertexBuffer(vertices);
         gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha);
         // Turns off the colour array that drawTexturedRect leaves on, so the flat glColor4f
         // colour is used.
         gl.glDisableClientState(32886);
         gl.glVertexPointer(2, 5126, 0, vertexBuffer);
         gl.glEnableClientState(32884);
         gl.glDrawArrays(5, 0, 4);
         gl.glPopMatrix();
      }

      /**
       * Draws a solid axis-aligned rectangle between two corners in the current matrix, with the
       * colour premultiplied like the other flat draws. The corner order does not matter for a
       * fill.
       */
      public final void drawRect(GL10 gl, float x1, float y1, float x2, float y2, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         float[] vertices = this.obtainVertexArray(8);
         vertices[0] = x1;
         vertices[1] = y2;
         vertices[2] = x2;
         vertices[3] = y2;
         vertices[4] = x1;
         vertices[5] = y1;
         vertices[6] = x2;
         vertices[7] = y1;
         FloatBuffer vertexBuffer = this.obtainVertexBuffer(vertices);
         gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha);
         gl.glDisableClientState(32886);
         gl.glVertexPointer(2, 5126, 0, vertexBuffer);
         gl.glEnableClientState(32884);
         gl.glDrawArrays(5, 0, 4);
      }

      /**
       * Converts a centre and size into the edges drawTextureRect expects, with top above bottom.
       */
      public final void drawTexturedRectCentered(GL10 gl, float centerX, float centerY, float width, float height, int textureId, int srcX, int srcY, int srcWidth, int srcHeight, int textureSize, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         float halfWidth = width / 2.0F;
         float halfHeight = height / 2.0F;
         this.drawTextureRect(gl, centerX - halfWidth, centerY + halfHeight, centerX + halfWidth, centerY - halfHeight, textureId, srcX, srcY, srcWidth, srcHeight, textureSize, red, green, blue, alpha);
      }

      /**
       * Copies the bitmap, unscaled, into the top-left corner of a new transparent square whose
       * side is the next power of two of its larger dimension. Example: 111 by 26 becomes 128 by
       * 128.
       */
      public final Bitmap makePowerOfTwoBitmap(Bitmap bitmap) {
         Intrinsics.checkNotNullParameter(bitmap, "bitmap");
         int width = bitmap.getWidth();
         int height = bitmap.getHeight();
         GlTextRenderer.getScratchRectSrc().set(0, 0, width, height);
         GlTextRenderer.getScratchRectDst().set(0, 0, width, height);
         int size = this.nearestPowerOfTwo(width < height ? height : width);
         Bitmap squareBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
         Intrinsics.checkNotNullExpressionValue(squareBitmap, "createBitmap(...)");
         GlTextRenderer.getCanvas().setBitmap(squareBitmap);
         // Source and destination rectangles match, so the copy is one-to-one and the rest of the
         // square stays empty.
         GlTextRenderer.getCanvas().drawBitmap(bitmap, GlTextRenderer.getScratchRectSrc(), GlTextRenderer.getScratchRectDst(), (Paint)null);
         return squareBitmap;
      }

      /**
       * Draws a textured quad centred at centerX, centerY and rotated by rotation degrees,
       * sampling the normalised region starting at u, v with size uWidth by vHeight. Zero or
       * negative sizes draw nothing.
       */
      public final void drawTexturedRect(GL10 gl, float centerX, float centerY, float width, float height, float rotation, int textureId, float u, float v, float uWidth, float vHeight, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         if (!(width <= 0.0F) && !(height <= 0.0F)) {
            gl.glPushMatrix();
            gl.glTranslatef(centerX, centerY, 0.0F);
            gl.glRotatef(rotation, 0.0F, 0.0F, 1.0F);
            float[] vertices = this.obtainVertexArray(8);
            float left = vertices[0] = width * -0.5F;
            // Corners are listed bottom-left, bottom-right, top-left, top-right; the texture
            // coordinates below follow the same order.
            float bottom = vertices[1] = -0.5F * height;
            float right = vertices[2] = width * 0.5F;
            vertices[3] = bottom;
            vertices[4] = left;
            float top = vertices[5] = height * 0.5F;
            vertices[6] = right;
            vertices[7] = top;
            // Premultiplied RGBA per vertex.
            float[] colors = this.obtainColorArray(16);
            float premultipliedRed = red * alpha;
            colors[12] = premultipliedRed;
            colors[8] = premultipliedRed;
            colors[4] = premultipliedRed;
            colors[0] = premultipliedRed;
            float premultipliedGreen = green * alpha;
            colors[13] = premultipliedGreen;
            colors[9] = premultipliedGreen;
            colors[5] = premultipliedGreen;
            colors[1] = premultipliedGreen;
            float premultipliedBlue = blue * alpha;
            colors[14] = premultipliedBlue;
            colors[10] = premultipliedBlue;
            colors[6] = premultipliedBlue;
            colors[2] = premultipliedBlue;
            colors[15] = alpha;
            colors[11] = alpha;
            colors[7] = alpha;
            colors[3] = alpha;
            float[] texCoords = this.obtainTexCoordArray(8);
            texCoords[0] = u;
            // Bottom vertices take v + vHeight and top vertices take v, so the bitmap's first row,
            // which holds the top of the text, appears at the top of the quad.
            float v1 = texCoords[1] = v + vHeight;
            float u1 = texCoords[2] = u + uWidth;
            texCoords[3] = v1;
            texCoords[4] = u;
            texCoords[5] = v;
            texCoords[6] = u1;
            texCoords[7] = v;
            FloatBuffer vertexBuffer = this.obtainVertexBuffer(vertices);
            FloatBuffer colorBuffer = this.obtainColorBuffer(colors);
            FloatBuffer texCoordBuffer = this.obtainTexCoordBuffer(texCoords);
            // The texture is enabled and bound here and disabled again after the draw. The vertex
            // and colour arrays stay enabled afterwards, which is why the flat-colour methods
            // disable the colour array first.
            gl.glEnable(3553);
            gl.glBindTexture(3553, textureId);
            gl.glVertexPointer(2, 5126, 0, vertexBuffer);
            gl.glEnableClientState(32884);
            gl.glColorPointer(4, 5126, 0, colorBuffer);
            gl.glEnableClientState(32886);
            gl.glTexCoordPointer(2, 5126, 0, texCoordBuffer);
            gl.glEnableClientState(32888);
            gl.glDrawArrays(5, 0, 4);
            gl.glDisableClientState(32888);
            gl.glDisable(3553);
            gl.glPopMatrix();
         }
      }

      /**
       * Draws a wrapped multi-line label. x is placed by the horizontal anchor and y by the
       * vertical anchor, and the texture is rebuilt first if requested. Returns true only when
       * this call rebuilt it.
       */
      public final boolean drawUglAlbString(GL10 gl, float x, float y, float scaleX, float scaleY, AbstractTextSprite abstractUglAlbString, float shadowOffset, Anchor horizonZero, VerticalAlign verticalZero, float red, float green, float blue, float alpha) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(abstractUglAlbString, "abstractUglAlbString");
         Intrinsics.checkNotNullParameter(horizonZero, "horizonZero");
         Intrinsics.checkNotNullParameter(verticalZero, "verticalZero");
         boolean updated;
         if (abstractUglAlbString.getNeedsUpdate().getAndSet(false)) {
            this.deleteTexture(gl, abstractUglAlbString.getTextureId());
            this.updateAbstractUglAlbString(gl, abstractUglAlbString);
            updated = true;
         } else {
            updated = false;
         }

         if (abstractUglAlbString.getTextureId() == 0) {
            return updated;
         } else {
            float scaledWidth = (float)abstractUglAlbString.getWidth() * scaleX;
            float scaledHeight = (float)abstractUglAlbString.getHeight() * scaleY;
            switch(horizonZero) {
            case START:
               break;
            case CENTER:
               x -= scaledWidth / 2.0F;
               break;
            case END:
               x -= scaledWidth;
               break;
            default:
               throw new NoWhenBranchMatchedException();
            }

            float right = x + scaledWidth;
            // Turns y into the top edge: TOP keeps it, CENTER moves it up by half the height and
            // BOTTOM by the whole height.
            switch(verticalZero) {
            case TOP:
               break;
            case CENTER:
               y += scaledHeight / 2.0F;
               break;
            case BOTTOM:
               y += scaledHeight;
               break;
            default:
               throw new NoWhenBranchMatchedException();
            }

            float bottom = y - scaledHeight;
            if (shadowOffset != 0.0F) {
               float shadowDistance = (float)abstractUglAlbString.getLineHeight() * shadowOffset;
               float shadowX = shadowDistance * scaleX;
               float shadowY = shadowDistance * scaleY;
               int textureId = abstractUglAlbString.getTextureId();
               int width = abstractUglAlbString.getWidth();
               int height = abstractUglAlbString.getHeight();
               int textureSize = abstractUglAlbString.getTextureSize();
               Display.Companion display = Display.Companion;
               this.drawTextureRect(gl, x + shadowX, y - shadowY, right + shadowX, bottom - shadowY, textureId, 0, 0, width, height, textureSize, red * display.getShadowColorScale(), green * display.getShadowColorScale(), blue * display.getShadowColorScale(), alpha);
            }

            this.drawTextureRect(gl, x, y, right, bottom, abstractUglAlbString.getTextureId(), 0, 0, abstractUglAlbString.getWidth(), abstractUglAlbString.getHeight(), abstractUglAlbString.getTextureSize(), red, green, blue, alpha);
            return updated;
         }
      }

      /**
       * Measures the text with a fresh paint, so the shared textPaint keeps its current size and
       * typeface.
       */
      public final float measureTextWidth(String string, float textSize, Typeface typeface) {
         Intrinsics.checkNotNullParameter(string, "string");
         Paint paint = new TextPaint();
         paint.setAntiAlias(true);
         paint.setTypeface(typeface);
         paint.setTextSize(textSize);
         return paint.measureText(string);
      }

      /**
       * Instance forwarders to the static flags, so callers holding the drawer can read and set
       * them.
       */
      public final boolean isFullTextureEnabled() {
         return GlTextRenderer.isFullTextureEnabled();
      }

      public final boolean isBatchingDisabled() {
         return GlTextRenderer.isBatchingDisabled();
      }

      public final boolean isTexCoordEnabled() {
         return GlTextRenderer.isTexCoordEnabled();
      }

      public final boolean isFastTextureEnabled() {
         return GlTextRenderer.isFastTextureEnabled();
      }

      public final void setFullTextureEnabled(boolean enabled) {
         GlTextRenderer.setFullTextureEnabled(enabled);
      }

      public final void setBatchingDisabled(boolean disabled) {
         GlTextRenderer.setBatchingDisabled(disabled);
      }

      public final void setTexCoordEnabled(boolean enabled) {
         GlTextRenderer.setTexCoordEnabled(enabled);
      }

      public final void setFastTextureEnabled(boolean enabled) {
         GlTextRenderer.setFastTextureEnabled(enabled);
      }

      /**
       * Creates a texture from the bitmap with linear filtering and edge clamping and leaves no
       * texture bound. The bitmap is recycled here, so callers must not use it afterwards.
       */
      public final int uploadBitmapTexture(GL10 gl, Bitmap bitmap) {
         Intrinsics.checkNotNullParameter(gl, "gl");
         Intrinsics.checkNotNullParameter(bitmap, "bitmap");
         int[] textureIds = new int[1];
         gl.glGenTextures(1, textureIds, 0);
         int textureId = textureIds[0];
         gl.glBindTexture(3553, textureId);
         GLUtils.texImage2D(3553, 0, bitmap, 0);
         gl.glTexParameterf(3553, 10241, 9729.0F);
         gl.glTexParameterf(3553, 10240, 9729.0F);
         gl.glTexParameterf(3553, 10242, 33071.0F);
         gl.glTexParameterf(3553, 10243, 33071.0F);
         gl.glBindTexture(3553, 0);
         bitmap.recycle();
         return textureId;
      }

      /**
       * Finds the largest whole text size at which every line, split on newlines, fits maxWidth.
       * The smallest overflowing size among non-empty lines is kept, then one is subtracted.
       * Example: overflow at 31 and 16 gives 15; text with only empty lines gives -1.
       */
      public final float fitTextSizeForWidth(String string, Typeface typeface, float maxWidth) {
         Intrinsics.checkNotNullParameter(string, "string");
         Paint paint = new TextPaint();
         paint.setAntiAlias(true);
         paint.setTypeface(typeface);
         String[] lines = (String[])((Collection)StringsKt.split(string, new String[]{"\n"}, false, 0)).toArray(new String[0]);
         float result = 0.0F;

         for(String line : lines) {
            // An empty line never exceeds the width and would keep the search below from ending.
            if (line.length() == 0) {
               continue;
            }

            int size = 0;

            float textSize;
            do {
               ++size;
               textSize = (float)size;
               paint.setTextSize(textSize);
            } while(!(paint.measureText(line) > maxWidth));

            // result stays 0 until the first non-empty line is measured, so 0 means no size has
            // been recorded yet.
            if (result == 0.0F || textSize < result) {
               result = textSize;
            }
         }

         return result + -1.0F;
      }

      /**
       * Grows the size one step at a time until the line height exceeds maxHeight, the text is
       * wider than maxWidth, or the size passes maxHeight, then returns the last size before the
       * stop. Example: if the height first overflows at 26, the result is 25.
       */
      public final float fitTextSizeForBox(String string, Typeface typeface, float maxWidth, float maxHeight) {
         Intrinsics.checkNotNullParameter(string, "string");
         Paint paint = new TextPaint();
         paint.setAntiAlias(true);
         paint.setTypeface(typeface);
         float size = 0.0F;

         Paint.FontMetrics fontMetrics;
         float textWidth;
         do {
            size += 1.0F;
            paint.setTextSize(size);
            fontMetrics = paint.getFontMetrics();
            textWidth = paint.measureText(string);
         } while(!(-fontMetrics.top + fontMetrics.bottom > maxHeight) && !(textWidth > maxWidth) && size <= maxHeight);

         // The loop stops on the first size that failed, so one is subtracted; if size 1 already
         // fails the result is 0.
         return size + -1.0F;
      }
   }
}
