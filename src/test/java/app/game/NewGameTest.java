/*
 * Loads the first tile of level L01 with GameLevelLoader and starts it on a new GameScreen.
 * Starting must draw a puzzle, count one try and write the count for that puzzle to the shipped
 * database. A second load of the same tile must come back with the same puzzle number and try
 * count, and starting it again must show the same givens. firstTile bridges the suspending loader
 * to Java with runBlocking, while start and shownCount read results back from the board and the
 * SQLite file.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;

import com.talderix.easysudokunonomino.core.MyApp;
import app.gamedata.GameLevelLoader;
import app.gamedata.SudokuCell;
import app.scroll.FeatureFlags;
import app.sudoku.model.YesNo;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import language.Language;
import level.GameLevel;
import numeric.NumericType;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A tile of a shipped level file (GlDB numbers every tile) started on the game screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = testing.MetricsPaint.class)
public class NewGameTest {
    private static SudokuCell firstTile(MyApp app) throws InterruptedException {
        // runBlocking passes the continuation c to loadLevelData as its last argument and blocks
        // until the tile is returned.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new GameLevelLoader()
                .loadLevelData(app, Typeface.DEFAULT, NumericType.STANDARD, GameLevel.L01, new ArrayList<>(), 1080, 1f, c));
    }

    /** The givens of the puzzle the screen loaded for the tile. */
    private static int[] start(MyApp app, SudokuCell tile) throws InterruptedException {
        NoticePrefs.getInstance(app).putBoolean("Shown", true); // no tour over the tools
        GameScreen screen = new GameScreen(app, Typeface.DEFAULT, NumericType.STANDARD, Language.en, 1080, 1920, 160, new FeatureFlags[0]);
        screen.selectLevel(tile, YesNo.NO);
        screen.startGame();
        // Waits at most about five seconds for startGame to report a running game.
        for (int i = 0; i < 500 && !screen.gameState(); i++) Thread.sleep(10);
        assertTrue(screen.gameState());
        // board is private in GameScreen, so it is read by reflection.
        BoardView board = ReflectionHelpers.getField(screen, "board");
        int[] givens = new int[81];
        // 0 marks a cell with no given.
        for (int i = 0; i < 81; i++) givens[i] = board.getGivenValue(i);
        return givens;
    }

    /** How often the shipped puzzle was handed out (PzDH). */
    private static int shownCount(MyApp app, int puzzleNo) {
        // The database is opened read-only and closed in finally, so it is never left open after
        // the query returns.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("puzzleData.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT PzDH FROM pz_table WHERE PzDA = ?", new String[]{String.valueOf(puzzleNo)})) {
            // Returns -1 when no row has this PzDA, which would fail the equality check below.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            db.close();
        }
    }

    @Test
    public void aNewGameOnALevelTileDrawsAndCountsAPuzzleThatAResumeLoadsAgain() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        SudokuCell tile = firstTile(app);
        assertEquals(1, tile.getPuzzleNumber()); // the tile's number, not a puzzle yet
        int[] started = start(app, tile);
        // Starting the game counts the first try on the tile.
        assertEquals(1, tile.getTryCount());

        SudokuCell again = firstTile(app);
        // A fresh load reads the try count back as 1, so the start was saved and not only set on
        // the earlier object.
        assertEquals(1, again.getTryCount());
        assertEquals(tile.getPuzzleNumber(), again.getPuzzleNumber());
        // The same givens on restart show that the resumed load used the stored puzzle.
        assertArrayEquals(started, start(app, again));
        // The count was written on the loader's thread before the resumed load.
        assertEquals(1, shownCount(app, tile.getPuzzleNumber()));
        // Resuming does not add another try.
        assertEquals(1, again.getTryCount());
    }
}
