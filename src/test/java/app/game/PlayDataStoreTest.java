/*
 * Tests star rating and the play-data store. Stars are rated from a tile's best time against its
 * reference time, which PuzzleDataTest.cell sets to 240000 ms. Records are saved through the app's
 * shared store. A new PlayDataStore on the same app then reads them into fresh tile objects with
 * attachPlayData, which also picks the tile to resume.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.gamedata.SudokuCell;
import app.sudoku.model.GameKind;
import app.sudoku.model.StarRating;
import com.talderix.easysudokunonomino.core.MyApp;
import level.GameLevel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayDataStoreTest {
    @Test
    public void starsFollowTheClearTimeAgainstTheReferenceTime() {
        SudokuCell cell = PuzzleDataTest.cell((MyApp) RuntimeEnvironment.getApplication(), GameLevel.L01, 1, GameKind.GAME);
        // Rating boundaries on a 240000 ms reference: 240000 gives three stars, 360000 (1.5 times
        // the reference) still gives two, and one millisecond more drops to one.
        cell.setBestTime(240000L);
        assertSame(StarRating.STAR_3, StarRating.companion.rate(cell));
        cell.setBestTime(360000L);
        assertSame(StarRating.STAR_2, StarRating.companion.rate(cell));
        cell.setBestTime(360001L);
        assertSame(StarRating.STAR_1, StarRating.companion.rate(cell));
    }

    @Test
    public void recordsAreRestoredIntoTheLevelsCells() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        SudokuCell cleared = PuzzleDataTest.cell(app, GameLevel.L01, 1, GameKind.GAME);
        // A cleared tile, whose status and best time are saved with saveGameLevelData.
        cleared.setStatus(StarRating.STAR_2);
        cleared.setBestTime(300000L);
        cleared.setPuzzleNumber(7);
        SudokuCell started = PuzzleDataTest.cell(app, GameLevel.L01, 2, GameKind.GAME);
        started.setPuzzleNumber(9);
        started.setElapsedTime(42000L);
        started.setMoveCount(12);
        PlayDataStore store = app.getPlayData();
        store.saveGameLevelData(cleared);
        // The start-of-game save keeps the puzzle number, elapsed time and move count of a game in
        // progress.
        store.saveGameLevelDataAtGameStart(started);
        // A tutorial record is saved too, to show that it counts as starred but not as a cleared
        // game.
        SudokuCell tutorial = PuzzleDataTest.cell(app, GameLevel.TUTORIAL, 1, GameKind.TUTORIAL);
        tutorial.setStatus(StarRating.STAR_3);
        store.saveGameLevelData(tutorial);

        // A new store over the same app is expected to read the saved records back, not rely on
        // the first store's state.
        PlayDataStore reopened = new PlayDataStore(app);
        List<SudokuCell> cells = new ArrayList<>();
        // Fresh cells for L01 tiles 1 to 3 carry no records until attachPlayData fills them.
        for (int p = 1; p <= 3; p++) cells.add(PuzzleDataTest.cell(app, GameLevel.L01, p, GameKind.GAME));
        SudokuCell resume = reopened.attachPlayData(app, cells);
        // The started tile at index 1 is returned as the one to resume, and progress is 2, its
        // 1-based tile number.
        assertSame(cells.get(1), resume);
        assertEquals(2, reopened.getCurrentProgress());
        assertSame(StarRating.STAR_2, cells.get(0).getStatus());
        assertEquals(300000L, cells.get(0).getBestTime());
        assertEquals(9, cells.get(1).getPuzzleNumber());
        assertEquals(42000L, cells.get(1).getElapsedTime());
        assertEquals(12, cells.get(1).getMoveCount());
        // Tile 3 has no record, so it stays NOT_YET.
        assertSame(StarRating.NOT_YET, cells.get(2).getStatus());
        // There are two starred records (the L01 tile and the tutorial), but only one cleared game
        // once the tutorial is left out.
        assertEquals(2, reopened.countStarredGames());
        assertEquals(1, reopened.countClearedGamesExcludingTutorial());
    }
}
