/*
 * Holds the state of one puzzle tile apart from drawing, which subclasses supply together with
 * isCompleted. Identity values (level, progress, puzzle number, type, kind, seed) are set once.
 * Feature unlocks are derived once in the constructor by comparing progress with tutorial unlock
 * levels, and some of those tests depend on whether the build is the legacy one. Play records such
 * as status, times, counts and cursor are mutable and are replaced as a set by restoreRecords.
 * Tiles can be linked through a parent reference, which Geometry follows to find the last tile of
 * a chain.
 */
package app.gamedata;

import android.content.Context;

import app.atlas.Textures;
import com.talderix.easysudoku.core.EasySudokuApplication;
import level.GameLevel;
import app.sudoku.model.BackgroundPattern;
import app.sudoku.model.GameKind;
import app.sudoku.model.MarkerMode;
import app.sudoku.model.PendingMode;
import app.sudoku.model.StarRating;
import app.sudoku.model.Tutorial;
import ui.BaseView;
import app.view.ScrollPanel;

import java.util.Locale;

public abstract class SudokuCell extends BaseView {
   public static final Companion companion = new Companion();
   private final GameLevel level;
   private final int progress;
   /**
    * Always PENDING1: the field is final and the constructor is its only assignment.
    */
   private final PendingMode state;
   private StarRating status;
   private int puzzleNumber;
   private int tryCount;
   private final BackgroundPattern sudokuType;
   private final GameKind gameKind;
   private final long seed;
   /**
    * Both this and bestTime start at Long.MAX_VALUE rather than zero; restoreRecords puts bestTime
    * back to that value but takes levelStartTime from its argument.
    */
   private long levelStartTime;
   private long elapsedTime;
   private int cursorPosition;
   private final boolean numLockUnlocked;
   private final boolean markerAllowed;
   private final boolean autoPencilmarkEnabled;
   private final MarkerMode markerLevel;
   private final boolean crbeUnlocked;
   private int highlightIndex;
   private StarRating previousStatus;
   private long bestTime;
   private int hintCount;
   private int moveCount;
   private int errorCount;
   private int noteCount;
   private int hintsUsed;
   /**
    * Link to another tile, set from outside through setParent; Geometry.originY follows these
    * links until it meets null.
    */
   private SudokuCell parent;

   public SudokuCell(Context context, float width, float height, GameLevel level, int progress, int puzzleNumber, BackgroundPattern sudokuType, GameKind gameKind, long seed) {
      // The view starts at position 0,0 with the given size and a vertical scroll direction;
      // DrawableCell moves it afterwards with setCenter.
      super(context, 0.0F, 0.0F, width, height, ScrollPanel.ScrollDirection.VERTICAL, Textures.Companion.getCommon());
      this.level = level;
      this.progress = progress;
      this.puzzleNumber = puzzleNumber;
      this.sudokuType = sudokuType;
      this.gameKind = gameKind;
      this.seed = seed;
      boolean crbeReached = false;
      // Unlock flags are computed once here from the final progress value and are not changed by
      // any method afterwards.
      this.numLockUnlocked = Tutorial.NUMLOCK.getUnlockLevel() <= this.progress;
      this.markerAllowed = companion.isMarkerAllowedAt(this.progress);
      // autoPencilmarkEnabled and crbeUnlocked both compare progress with the same CRBE unlock
      // level.
      this.autoPencilmarkEnabled = Tutorial.CRBE.getUnlockLevel() <= this.progress;
      this.markerLevel = companion.markerLevelAt(this.progress);
      if (Tutorial.CRBE.getUnlockLevel() <= this.progress) {
         crbeReached = true;
      }

      this.crbeUnlocked = crbeReached;
      this.state = PendingMode.PENDING1;
      this.status = StarRating.NOT_YET;
      this.levelStartTime = Long.MAX_VALUE;
      this.bestTime = Long.MAX_VALUE;
      // The previous status starts equal to the initial NOT_YET status.
      this.previousStatus = this.status;
   }

   /** The layout of the tile list from this tile on, for sizing the list's content. */
   public final Geometry getGeometry() {
      // Builds a new object on each call; it keeps a reference to this tile, so its answers follow
      // later changes to the chain and to the width.
      return new Geometry(this);
   }

   /** A tile list's layout: where its last tile sits and how large the tiles are. */
   public static final class Geometry {
      private final SudokuCell first;

      Geometry(SudokuCell first) {
         this.first = first;
      }

      /** The centre y of the last tile linked from the first one. */
      public float originY() {
         SudokuCell cell = first;
         // Follows parent links until one is null; a start tile without a parent is itself the
         // result.
         while (cell.getParent() != null) {
            cell = cell.getParent();
         }
         return cell.getCenterY();
      }

      public float cellSize() {
         // Uses the first tile's width alone.
         return first.getWidth();
      }
   }

   public final SudokuCell getParent() {
      return this.parent;
   }

   public final boolean isNumLockUnlocked() {
      return this.numLockUnlocked;
   }

   public final int getProgress() {
      return this.progress;
   }

   public final PendingMode getState() {
      return this.state;
   }

   public final long getElapsedTime() {
      return this.elapsedTime;
   }

   public final BackgroundPattern getSudokuType() {
      return this.sudokuType;
   }

   public final long getSeed() {
      return this.seed;
   }

   public final boolean isCrbeUnlocked() {
      return this.crbeUnlocked;
   }

   public final int getNoteCount() {
      return this.noteCount;
   }

   public final StarRating getPreviousStatus() {
      return this.previousStatus;
   }

   public final int getHintsUsed() {
      return this.hintsUsed;
   }

   public final long getBestTime() {
      return this.bestTime;
   }

   public final int getHighlightIndex() {
      return this.highlightIndex;
   }

   public final int getCursorPosition() {
      return this.cursorPosition;
   }

   public final void setHintCount(int hintCount) {
      this.hintCount = hintCount;
   }

   public final void setLevelStartTime(long levelStartTime) {
      this.levelStartTime = levelStartTime;
   }

   public final void setMoveCount(int moveCount) {
      this.moveCount = moveCount;
   }

   public final void setStatus(StarRating status) {
      this.status = status;
   }

   public final void setErrorCount(int errorCount) {
      this.errorCount = errorCount;
   }

   public final void setParent(SudokuCell parent) {
      this.parent = parent;
   }

   public final void setElapsedTime(long elapsedTime) {
      this.elapsedTime = elapsedTime;
   }

   // Restores the all-period record and resets the per-period values.
   public final void restoreRecords(StarRating clearLevelForAllPeriod, long levelStartTime, int cursorPosition, long elapsedTime, int highlightIndex, int hintCount, int moveCount, int errorCount, int noteCount) {
      // Status comes from the all-period clear level; bestTime, previousStatus and hintsUsed go
      // back to their starting values, while tryCount, puzzleNumber and parent keep their current
      // values.
      this.status = clearLevelForAllPeriod;
      this.levelStartTime = levelStartTime;
      this.cursorPosition = cursorPosition;
      this.elapsedTime = elapsedTime;
      this.highlightIndex = highlightIndex;
      this.hintCount = hintCount;
      this.moveCount = moveCount;
      this.errorCount = errorCount;
      this.noteCount = noteCount;
      this.bestTime = Long.MAX_VALUE;
      this.previousStatus = StarRating.NOT_YET;
      this.hintsUsed = 0;
   }

   public final void setNoteCount(int noteCount) {
      this.noteCount = noteCount;
   }

   public final void setPreviousStatus(StarRating previousStatus) {
      this.previousStatus = previousStatus;
   }

   public final void setHintsUsed(int hintsUsed) {
      this.hintsUsed = hintsUsed;
   }

   public final void setBestTime(long bestTime) {
      this.bestTime = bestTime;
   }

   public final void setHighlightIndex(int highlightIndex) {
      this.highlightIndex = highlightIndex;
   }

   public final void setCursorPosition(int cursorPosition) {
      this.cursorPosition = cursorPosition;
   }

   public final String getCode() {
      int levelNumber = this.level.getNumber();
      // The puzzle number is zero-padded to four digits with US formatting whatever the device
      // locale; level 3, puzzle 7 gives "3-0007", and puzzle 12345 keeps all five digits as
      // "3-12345".
      String number = String.format(Locale.US, "%04d", this.puzzleNumber);
      return levelNumber + "-" + number;
   }

   public final boolean isMarkerAllowed() {
      return this.markerAllowed;
   }

   public final int getHintCount() {
      return this.hintCount;
   }

   public final long getLevelStartTime() {
      return this.levelStartTime;
   }

   public final boolean isAutoPencilmarkEnabled() {
      return this.autoPencilmarkEnabled;
   }

   public final int getMoveCount() {
      return this.moveCount;
   }

   public final StarRating getStatus() {
      return this.status;
   }

   public final GameKind getGameKind() {
      return this.gameKind;
   }

   @Override
   public String toString() {
      // Unlike getCode, the number is not padded here: level 3, puzzle 7 gives "3-7".
      return this.level.getNumber() + "-" + this.puzzleNumber;
   }

   public final int getPuzzleNumber() {
      return this.puzzleNumber;
   }

   public final void setPuzzleNumber(int puzzleNumber) {
      this.puzzleNumber = puzzleNumber;
   }

   public final int getTryCount() {
      return this.tryCount;
   }

   public final void setTryCount(int tryCount) {
      this.tryCount = tryCount;
   }

   public final String getPuzzleNumberText(Locale locale) {
      // Formats with the caller's locale, so the digits may differ from the ones getCode produces.
      String text = String.format(locale, "%d", this.puzzleNumber);
      return text;
   }

   public final GameLevel getLevel() {
      return this.level;
   }

   public final int getErrorCount() {
      return this.errorCount;
   }

   public final MarkerMode getMarkerLevel() {
      return this.markerLevel;
   }

   public final String getTitle() {
      GameKind gameKind = this.gameKind;
      Context context = this.getContext();
      Locale locale = Locale.getDefault();
      // The game kind builds the title from this tile, using the device's default locale.
      return gameKind.getName(context, locale, this);
   }

   /**
    * Decides whether the tile is open; DrawableCell uses it to choose colours, dimming and the
    * play or lock icon.
    */
   public abstract boolean isCompleted();

   public static final class Companion {
      private Companion() {
      }

      // The unlock thresholds depend on which tutorial order is active.
      private final boolean isMarkerAllowedAt(int progress) {
         // Non-legacy builds allow markers from the auto-pencilmark unlock level on; legacy builds
         // need one level past the first marker tutorial, so with that unlock at 10, markers start
         // at progress 11.
         return !EasySudokuApplication.Companion.getInstance().getDiContainer().isLegacyBuild() ? Tutorial.AUTO_PENCILMARK.getUnlockLevel() <= progress
               : Tutorial.MARKER_MODE_1.getUnlockLevel() + 1 <= progress;
      }

      private final MarkerMode markerLevelAt(int progress) {
         MarkerMode markerMode;
         if (!EasySudokuApplication.Companion.getInstance().getDiContainer().isLegacyBuild()) {
            // Non-legacy builds check the higher threshold first: level 2 from the MARKER_MODE_2
            // unlock, level 1 from the MARKER_MODE_1 unlock, and no marker below both.
            markerMode = Tutorial.MARKER_MODE_2.getUnlockLevel() <= progress ? MarkerMode.MARKER_LEVEL2
                  : Tutorial.MARKER_MODE_1.getUnlockLevel() <= progress ? MarkerMode.MARKER_LEVEL1 : MarkerMode.NO_MARKER;
         } else {
            // Legacy builds use one threshold: with its unlock at 10, progress 9 gives NO_MARKER,
            // 10 gives MARKER_LEVEL1, and 11 or more gives MARKER_LEVEL2, which is also the level
            // where isMarkerAllowedAt turns true.
            Tutorial markerTutorial = Tutorial.MARKER_MODE_1;
            markerMode = markerTutorial.getUnlockLevel() < progress ? MarkerMode.MARKER_LEVEL2
                  : markerTutorial.getUnlockLevel() <= progress ? MarkerMode.MARKER_LEVEL1 : MarkerMode.NO_MARKER;
         }

         return markerMode;
      }
   }
}
