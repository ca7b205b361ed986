/*
 * Tests how the puzzle database hands out puzzles for a tile. cell builds a tile whose isCompleted
 * is always false, and other tests in the package reuse it. load asks the app's puzzle data to
 * fill a GameEngine and a BoardView, then polls for the engine to report loaded. find turns the
 * loaded solution into a hex string and returns PzDC, PzDB and PzDA from the row whose PzDG
 * matches.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.gamedata.SudokuCell;
import app.sudoku.model.BackgroundPattern;
import app.sudoku.model.GameKind;
import com.talderix.easysudokunonomino.core.MyApp;
import level.GameLevel;
import numeric.NumericType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PuzzleDataTest {
    static SudokuCell cell(MyApp app, GameLevel level, int progress, GameKind kind) {
        // Builds a 10x10 tile with progress as its tile number, the ZIGZAG background and a 240000
        // ms reference time; the override means no tile built here reports completed.
        return new SudokuCell(app, 10f, 10f, level, progress, 0, BackgroundPattern.ZIGZAG, kind, 240000L) {
            @Override
            public boolean isCompleted() {
                return false;
            }
        };
    }

    private static void load(MyApp app, SudokuCell cell, GameEngine engine, BoardView board, int holdNo) throws InterruptedException {
        app.getPuzzleData().loadPuzzle(cell, engine, board, holdNo);
        // 250 polls of 20 ms bound the wait at about five seconds.
        for (int i = 0; i < 250 && !engine.isLoaded(); i++) Thread.sleep(20);
        assertEquals(true, engine.isLoaded());
    }

    /** Difficulty and pattern of the shipped puzzle with this solution, and its number. */
    private static int[] find(MyApp app, String table, byte[] solution) {
        StringBuilder hex = new StringBuilder();
        // Writes two uppercase hex digits per byte to match SQLite's hex() output, so 81 bytes
        // give a 162-character key.
        for (byte b : solution) hex.append(String.format("%02X", b));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("puzzleData.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The table name is concatenated into the query; the callers pass only pz_table and
        // tu_table.
        try (Cursor c = db.rawQuery("SELECT PzDC, PzDB, PzDA FROM " + table + " WHERE hex(PzDG) = ?", new String[]{hex.toString()})) {
            c.moveToFirst();
            return new int[]{c.getInt(0), c.getInt(1), c.getInt(2)};
        } finally {
            db.close();
        }
    }

    @Test
    public void loadsAPuzzleOfTheLevelsDifficultyAndPattern() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        BoardView board = new BoardView(app, 0f, 900f, 900f, 0f, NumericType.STANDARD);
        GameEngine engine = new GameEngine();
        load(app, cell(app, GameLevel.L03, 1, GameKind.GAME), engine, board, 0);
        int[] found = find(app, "pz_table", engine.getSolution());
        // Pack 3 plays difficulty 1 to 2, on jigsaw regions read with the puzzle.
        assertEquals(true, found[0] >= 1 && found[0] <= 2);
        // PzDB is compared with the value of the ZIGZAG pattern the tile was built with.
        assertEquals(BackgroundPattern.ZIGZAG.getValue(), found[1]);
        for (int i = 0; i < 81; i++) {
            int given = board.getGivenValue(i);
            // Each given must be empty or equal to the solution digit for that cell.
            assertEquals(true, given == 0 || given == engine.getSolution()[i]);
        }
    }

    @Test
    public void fallbackSearchEndsWithTheHeldPuzzleWhenNoOtherFits() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        BoardView board = new BoardView(app, 0f, 900f, 900f, 0f, NumericType.STANDARD);
        // The first tutorial has a single puzzle; holding it leaves no other candidate.
        GameEngine engine = new GameEngine();
        load(app, cell(app, GameLevel.TUTORIAL, 1, GameKind.TUTORIAL), engine, board, 1);
        // The expected row has PzDC -1, the ZIGZAG pattern and PzDA 1, the held puzzle itself.
        assertArrayEquals(new int[]{-1, BackgroundPattern.ZIGZAG.getValue(), 1}, find(app, "tu_table", engine.getSolution()));
    }
}
