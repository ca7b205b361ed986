/*
 * Draws one puzzle tile in a grid of selectable puzzles and decides whether the tile counts as
 * open. The constructor sizes the tile from the screen width and places it by its index, four per
 * row, splitting the leftover width from the companion's computeCellSize into side margins. Each
 * draw builds a square from the tile's centre and draw size, with y growing upward. It tints a
 * base texture by star rating or by open/locked state and lays an untinted frame over it. It then
 * puts the puzzle number in an upper row and stars, a play icon or a lock in a lower row.
 */
package app.gamedata;

import android.content.Context;

import app.atlas.Textures;
import com.talderix.easysudoku.core.EasySudokuApplication;
import com.talderix.easysudoku.core.GameConfig;
import app.scroll.FeatureFlags;
import app.gl.GlTextRenderer;
import level.GameLevel;
import app.sudoku.model.BackgroundPattern;
import app.sudoku.model.GameKind;
import app.sudoku.model.StarRating;
import numeric.NumericType;
import app.texture.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public final class DrawableCell extends SudokuCell {
   public static final Companion companion = new Companion();
   /**
    * Supplies the glyph set used to draw the puzzle number.
    */
   private final NumericType numericType;

   public DrawableCell(Context context, NumericType _numericType, GameLevel level, int progress, int puzzleNumber, int screenWidth, float top, int index, long seed, BackgroundPattern sudokuType) {
      super(context, screenWidth * 0.19F, screenWidth * 0.19F, level, progress, puzzleNumber, sudokuType, GameKind.GAME, seed);
      this.numericType = _numericType;
      float cellWidth = this.getWidth();
      // Row is index / 4, and each row step is the cell width plus half of it again, with one
      // half-width gap above the first row; for index 5 with width 190 the centre y is top + 95 +
      // 285 + 95 = top + 475.
      float rowGap = 0.5F * cellWidth;
      // With screenWidth 1000 and a width of 190 from getWidth, computeCellSize gives 154.5, so
      // the left margin is 77.25; each column step is 190 + 28.5 = 218.5, so index 5 (column 1)
      // gets left 295.75 and centre x 390.75.
      float left = companion.computeCellSize(screenWidth) / 2.0F + (0.15F * cellWidth + cellWidth) * (float)(index % 4);
      float halfWidth = cellWidth / 2.0F;
      // Four cells per row.
      this.setCenter(left + halfWidth, top + rowGap + (rowGap + cellWidth) * (float)(index / 4) + halfWidth);
      this.setScale(0.7F);
   }

   /**
    * Draws the puzzle number centred at (cx, cy) in a cellSize square; textOpacityStrength fills
    * three consecutive colour arguments and bgOpacity fills the last one.
    */
   private final void drawPuzzleNumber(GL10 gl, float cx, float cy, float cellSize, float textOpacityStrength, float bgOpacity) {
      float textAlpha;
      // Numbers of 1000 and above, so four digits or more, pass -0.45 instead of -0.38 as this
      // argument.
      if (this.getPuzzleNumber() < 1000) {
         textAlpha = -0.38F;
      } else {
         textAlpha = -0.45F;
      }

      GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
      drawer.drawIntegerValue(gl, cx, cy, cellSize, cellSize, this.numericType.getGlyphSet(), this.getPuzzleNumber(), textAlpha, false, GlTextRenderer.NumericAlign.CENTER, false, textOpacityStrength, textOpacityStrength, textOpacityStrength, bgOpacity);
   }

   @Override
   protected void draw(GL10 gl) {
      // The capability enabled here is disabled again as the last step of draw, so it does not
      // stay on for whatever is drawn after this tile.
      gl.glEnable(3042);
      gl.glBlendFunc(1, 771);
      Textures.Companion textures = Textures.Companion;
      int textureId = textures.getCommon().getTextureId();
      float size = this.getDrawSize();
      float centerX = this.getCenterX();
      float half = size / 2.0F;
      float left = centerX - half;
      // Top is the centre plus half and bottom the centre minus half, so y grows upward in these
      // coordinates.
      float top = this.getCenterY() + half;
      float right = this.getCenterX() + half;
      float bottom = this.getCenterY() - half;
      boolean completed = this.isCompleted();
      float opacity;
      // Locked tiles are dimmed to 70 percent: with brightness and fade factor both 1, a locked
      // tile's tint scale is 0.7 and an open one's is 1.0.
      if (completed) {
         opacity = 1.0F;
      } else {
         opacity = 0.7F;
      }

      float brightness = this.getBrightness() * this.getFadeFactor() * opacity;
      StarRating status = this.getStatus();
      float red;
      float green;
      float blue;
      switch (status) {
         case STAR_1: {
            GameConfig.Companion config = GameConfig.companion;
            red = config.getInstance().getStar1Red();
            green = config.getInstance().getStar1Green();
            blue = config.getInstance().getStar1Blue();
            break;
         }
         case STAR_2: {
            GameConfig.Companion config = GameConfig.companion;
            red = config.getInstance().getStar2Red();
            green = config.getInstance().getStar2Green();
            blue = config.getInstance().getStar2Blue();
            break;
         }
         case STAR_3: {
            GameConfig.Companion config = GameConfig.companion;
            red = config.getInstance().getStar3Red();
            green = config.getInstance().getStar3Green();
            blue = config.getInstance().getStar3Blue();
            break;
         }
         // Any status other than the three star ratings takes the open or the locked colour from
         // the configuration, chosen by completion.
         default: {
            GameConfig config = GameConfig.companion.getInstance();
            red = completed ? config.getOpenRed() : config.getLockedRed();
            config = GameConfig.companion.getInstance();
            green = completed ? config.getOpenGreen() : config.getLockedGreen();
            config = GameConfig.companion.getInstance();
            blue = completed ? config.getOpenBlue() : config.getLockedBlue();
            break;
         }
      }

      float tintedRed = red * brightness;
      float tintedGreen = green * brightness;
      float tintedBlue = blue * brightness;
      // The tinted base is drawn first and the white-tinted frame second, so the frame sits on top
      // in its own colours; a pressed tile swaps both textures for their pressed versions.
      if (this.isPressed()) {
         GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
         drawer.drawTextureRegion(gl, left, top, right, bottom, textureId, textures.getCommon().getPressedCellBase(), tintedRed, tintedGreen, tintedBlue, this.getOpacity());
         drawer.drawTextureRegion(gl, left, top, right, bottom, textureId, textures.getCommon().getPressedCellFrame(), 1.0F, 1.0F, 1.0F, this.getOpacity());
      } else {
         GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
         drawer.drawTextureRegion(gl, left, top, right, bottom, textureId, textures.getCommon().getCellBase(), tintedRed, tintedGreen, tintedBlue, this.getOpacity());
         drawer.drawTextureRegion(gl, left, top, right, bottom, textureId, textures.getCommon().getCellFrame(), 1.0F, 1.0F, 1.0F, this.getOpacity());
      }

      // Vertical lift scaled to the draw size: at size 192 it is 15 unpressed and 5 pressed, and
      // at size 96 it is 7.5 and 2.5, so the content sinks when the tile is pressed.
      float offset = (this.isPressed() ? 5.0F : 15.0F) * size / 192.0F;
      float numberSize = size * 0.3F;
      // The number sits rowOffset above the lifted centre and the stars or icon sit rowOffset
      // below it; at size 100 that is 16 units each way, with a 30-unit number.
      float rowOffset = size * 0.16F;
      float numberBrightness = brightness * GameConfig.companion.getInstance().getNumberBrightness();
      this.drawPuzzleNumber(gl, this.getCenterX(), this.getCenterY() + offset + rowOffset, numberSize, numberBrightness, this.getOpacity() * opacity);
      switch (this.getStatus()) {
         // One star takes the left slot, and more stars fill the centre and then the right slot;
         // slots are 0.23 * size apart and each star is 0.74 of the number size, so 23 and 22.2 at
         // size 100.
         case STAR_1: {
            GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
            float starX = this.getCenterX() - size * 0.23F;
            float starY = this.getCenterY() + offset - rowOffset;
            float starSize = numberSize * 0.74F;
            drawer.drawTexture(gl, starX, starY, starSize, starSize, textureId, textures.getCommon().getStar(), numberBrightness, numberBrightness, numberBrightness, this.getOpacity());
            break;
         }
         case STAR_2: {
            GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
            float starX = this.getCenterX();
            float starY = this.getCenterY() + offset - rowOffset;
            float starSize = numberSize * 0.74F;
            TextureRegion star = textures.getCommon().getStar();
            float alpha = this.getOpacity();
            drawer.drawTexture(gl, starX, starY, starSize, starSize, textureId, star, numberBrightness, numberBrightness, numberBrightness, alpha);
            drawer.drawTexture(gl, this.getCenterX() - size * 0.23F, this.getCenterY() + offset - rowOffset, starSize, starSize, textureId, textures.getCommon().getStar(), numberBrightness, numberBrightness, numberBrightness, this.getOpacity());
            break;
         }
         case STAR_3: {
            GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
            float starX = this.getCenterX();
            float starSpacing = size * 0.23F;
            float starY = this.getCenterY() + offset - rowOffset;
            float starSize = numberSize * 0.74F;
            TextureRegion star = textures.getCommon().getStar();
            float alpha = this.getOpacity();
            drawer.drawTexture(gl, starX + starSpacing, starY, starSize, starSize, textureId, star, numberBrightness, numberBrightness, numberBrightness, alpha);
            drawer.drawTexture(gl, this.getCenterX(), this.getCenterY() + offset - rowOffset, starSize, starSize, textureId, textures.getCommon().getStar(), numberBrightness, numberBrightness, numberBrightness, this.getOpacity());
            drawer.drawTexture(gl, this.getCenterX() - starSpacing, this.getCenterY() + offset - rowOffset, starSize, starSize, textureId, textures.getCommon().getStar(), numberBrightness, numberBrightness, numberBrightness, this.getOpacity());
            break;
         }
         // An unrated tile shows a play icon at 1.1 times the number size when completed, using
         // the alternate icon when FeatureFlags reports right-to-left; otherwise it shows a lock
         // at 0.82 times, faded by the same 0.7 factor as the base.
         case NOT_YET:
            if (completed) {
               TextureRegion icon = FeatureFlags.Companion.isRightToLeft() ? textures.getCommon().getAlternatePlayIcon() : textures.getCommon().getPlayIcon();
               GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
               float iconX = this.getCenterX();
               float iconY = this.getCenterY() + offset - rowOffset;
               float iconSize = numberSize * 1.1F;
               drawer.drawTexture(gl, iconX, iconY, iconSize, iconSize, textureId, icon, numberBrightness, numberBrightness, numberBrightness, this.getOpacity());
            } else {
               GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
               float iconX = this.getCenterX();
               float iconY = this.getCenterY() + offset - rowOffset;
               float iconSize = numberSize * 0.82F;
               drawer.drawTexture(gl, iconX, iconY, iconSize, iconSize, textureId, textures.getCommon().getLockIcon(), numberBrightness, numberBrightness, numberBrightness, this.getOpacity() * opacity);
            }
            break;
         default:
            break;
      }

      gl.glDisable(3042);
   }

   @Override
   public boolean isCompleted() {
      // A tile counts as completed once it has any star rating, or when its progress equals the
      // current progress in the application's play data, which is the unrated tile that gets the
      // play icon; unrated tiles at any other progress are drawn locked.
      return this.getStatus() != StarRating.NOT_YET || this.getProgress() == EasySudokuApplication.Companion.getInstance().getPlayData().getCurrentProgress();
   }

   /**
    * Holder reached through the static companion field; its private constructor leaves that field
    * as the only instance.
    */
   public static final class Companion {
      private Companion() {
      }

      // Horizontal space left after four cells and the three gaps between them.
      public final float computeCellSize(int screenWidth) {
         float width = (float)screenWidth;
         float c = 0.19F * width;
         // For a width of 1000 the cell is 190, four cells take 760 and three gaps of 28.5 take
         // 85.5, leaving 154.5; the constructor halves this for each side margin so the row is
         // centred.
         return width - (c * (float)4 + 0.15F * c * (float)3);
      }
   }
}
