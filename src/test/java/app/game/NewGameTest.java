package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;

import app.ads.EngineTestApp;
import app.gamedata.GameLevelLoader;
import app.gamedata.SudokuCell;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import level.GameLevel;
import numeric.NumericType;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tile of a shipped level file, started the way GameScreen.startGame starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EngineTestApp.class)
public class NewGameTest {
    private static SudokuCell firstTile(EngineTestApp app) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new GameLevelLoader()
                .loadLevelData(app, Typeface.DEFAULT, NumericType.STANDARD, GameLevel.L01, new ArrayList<>(), 1080, 1f, c));
    }

    private static byte[] await(GameEngine engine) throws InterruptedException {
        for (int i = 0; i < 250 && !engine.isLoaded(); i++) Thread.sleep(20);
        assertTrue(engine.isLoaded());
        return engine.getSolution().clone();
    }

    /** How often the shipped puzzle was handed out (PzDH). */
    private static int shownCount(EngineTestApp app, int puzzleNo) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("puzzleData.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT PzDH FROM pz_table WHERE PzDA = ?", new String[]{String.valueOf(puzzleNo)})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            db.close();
        }
    }

    @Test
    public void aNewGameOnALevelTileDrawsAndCountsAPuzzleThatAResumeLoadsAgain() throws Exception {
        EngineTestApp app = (EngineTestApp) RuntimeEnvironment.getApplication();
        PuzzleData puzzles = app.getPuzzleData();
        SudokuCell tile = firstTile(app);
        // The level file numbers the tile; never started, it is a new game.
        assertEquals(1, tile.getPuzzleNumber());
        assertEquals(0, tile.getTryCount());
        tile.setPuzzleNumber(0);
        GameEngine engine = new GameEngine();
        puzzles.loadPuzzle(tile, engine, new BoardView(app, 0f, 900f, 900f, 0f, NumericType.STANDARD), 0);
        byte[] started = await(engine);
        puzzles.updateAtStartOfGame(tile);

        SudokuCell again = firstTile(app);
        assertEquals(1, again.getTryCount());
        assertEquals(tile.getPuzzleNumber(), again.getPuzzleNumber());
        engine = new GameEngine();
        puzzles.loadSavedPuzzle(again, engine, new BoardView(app, 0f, 900f, 900f, 0f, NumericType.STANDARD));
        assertArrayEquals(started, await(engine));
        // The count was written on the loader's thread before this load.
        assertEquals(1, shownCount(app, tile.getPuzzleNumber()));
    }
}
