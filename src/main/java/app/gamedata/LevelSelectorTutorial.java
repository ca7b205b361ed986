/*
 * Each tile places itself in a four-column grid from its index when built, then draws itself as
 * three layers around its centre: a base, a frame and a status icon. One value, isCompleted,
 * decides both the tile's brightness and whether it can show the play icon. It is true for played
 * tiles and for the tile whose progress matches the player's current progress.
 */
package app.gamedata;

import android.content.Context;
import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

import app.atlas.Textures;
import app.gl.GlTextRenderer;
import app.scroll.FeatureFlags;
import app.sudoku.model.BackgroundPattern;
import app.sudoku.model.GameKind;
import app.sudoku.model.StarRating;
import app.texture.TextureRegion;
import com.talderix.easysudoku.core.EasySudokuApplication;
import level.GameLevel;

/**
 * Tile of the tutorial level: one tutorial, opened in the level selector. Laid out four to a row
 * like the puzzle tiles; it shows a star once played, a play icon when it is next, else a lock.
 */
public final class LevelSelectorTutorial extends SudokuCell {
    private final int selectorTutorialType;

    public LevelSelectorTutorial(Context context, Typeface typeface, GameLevel level, int progress, int index, int puzzleNumber, int screenWidth, float top, int selectorTutorialType, BackgroundPattern sudokuType) {
        // The tile is a square whose side is 0.19 of the screen width, and it is always made as a
        // tutorial kind.
        super(context, screenWidth * 0.19F, screenWidth * 0.19F, level, progress, puzzleNumber, sudokuType, GameKind.TUTORIAL, 0L);
        this.selectorTutorialType = selectorTutorialType;
        float cellWidth = this.getWidth();
        float rowGap = 0.5F * cellWidth;
        // The index counts from 1; index 0 is clamped into the first slot as well, so indexes 0
        // and 1 share a place.
        int slot = Math.max(index - 1, 0);
        // Four cells and three gaps of 0.15 cell are centred across the screen. With a screen
        // width of 1000 and a cell of 190, the row is 845.5 wide and the margin is 77.25, so slot
        // 5 (column 1) gets left = 77.25 + 218.5 = 295.75.
        float left = (screenWidth - (4.0F * cellWidth + 3.0F * 0.15F * cellWidth)) / 2.0F + (0.15F * cellWidth + cellWidth) * (float) (slot % 4);
        // Rows are one cell plus half a cell apart, starting half a cell past top. With a cell of
        // 190, slot 5 is row 1, so its centre y = top + 95 + 285 + 95 = top + 475.
        this.setCenter(left + cellWidth / 2.0F, top + rowGap + (rowGap + cellWidth) * (float) (slot / 4) + cellWidth / 2.0F);
        this.setScale(0.7F);
    }

    /** The tutorial this tile opens: the ordinal id of its pages in the tutorial data. */
    public final int getSelectorTutorialType() {
        return this.selectorTutorialType;
    }

    @Override
    protected void draw(GL10 gl) {
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        int textureId = Textures.Companion.getCommon().getTextureId();
        float size = this.getDrawSize();
        float half = size / 2.0F;
        float left = this.getCenterX() - half;
        // The top edge takes centre plus half, so y grows upward here and top lies above bottom.
        float top = this.getCenterY() + half;
        float right = this.getCenterX() + half;
        float bottom = this.getCenterY() - half;
        boolean completed = this.isCompleted();
        // Tiles that are neither played nor next are dimmed to 0.7 of the brightness.
        float brightness = this.getBrightness() * this.getFadeFactor() * (completed ? 1.0F : 0.7F);
        GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
        drawer.drawTextureRegion(gl, left, top, right, bottom, textureId, this.isPressed() ? Textures.Companion.getCommon().getPressedCellBase() : Textures.Companion.getCommon().getCellBase(), brightness, brightness, brightness, this.getOpacity());
        // The frame is drawn at full brightness even on a dimmed tile; only the base and the icon
        // carry the dimming.
        drawer.drawTextureRegion(gl, left, top, right, bottom, textureId, this.isPressed() ? Textures.Companion.getCommon().getPressedCellFrame() : Textures.Companion.getCommon().getCellFrame(), 1.0F, 1.0F, 1.0F, this.getOpacity());
        TextureRegion icon;
        // The star must be checked first, because a played tile also counts as completed and would
        // otherwise get the play icon.
        if (this.getStatus() != StarRating.NOT_YET) {
            icon = Textures.Companion.getCommon().getStar();
        } else if (completed) {
            // A right-to-left layout uses the alternate play icon.
            icon = FeatureFlags.Companion.isRightToLeft() ? Textures.Companion.getCommon().getAlternatePlayIcon() : Textures.Companion.getCommon().getPlayIcon();
        } else {
            icon = Textures.Companion.getCommon().getLockIcon();
        }
        // The icon is 0.3 of the drawn side, centred on the tile.
        float iconSize = size * 0.3F;
        drawer.drawTexture(gl, this.getCenterX(), this.getCenterY(), iconSize, iconSize, textureId, icon, brightness, brightness, brightness, this.getOpacity());
        gl.glDisable(3042);
    }

    /**
     * Only the tile whose progress equals the current progress in the play data counts as next;
     * later tiles stay locked.
     */
    @Override
    public boolean isCompleted() {
        // Played, or the next tutorial to play.
        return this.getStatus() != StarRating.NOT_YET || this.getProgress() == EasySudokuApplication.Companion.getInstance().getPlayData().getCurrentProgress();
    }
}
