/*
 * Plays a shipped puzzle through GameScreen. setUp builds the screen at 1080x1920 and records part
 * actions and the level-cleared and complete callbacks in heard. It reads the private board by
 * reflection, selects tile 1 of level L01 and polls until gameState reports a running game. Tests
 * then drive the screen through cell reveals, number keys and touches at fixed screen points. They
 * check the board's hint values, marks and highlights, and the level's elapsed time.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.talderix.easysudokunonomino.core.MyApp;
import app.gamedata.SudokuCell;
import app.scroll.FeatureFlags;
import app.solver.BoardTest;
import app.sudoku.model.GameKind;
import app.sudoku.model.GameState;
import app.sudoku.model.MarkerMode;
import app.sudoku.model.NumLock;
import app.sudoku.model.PendingMode;
import app.sudoku.model.YesNo;
import language.Language;
import level.GameLevel;
import numeric.NumericType;

/** A puzzle from the shipped data played through the game screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = testing.MetricsPaint.class)
public class GameScreenTest {
    private GameScreen screen;
    private BoardView board;
    private SudokuCell level;
    private int[] solution;
    /**
     * Collects listener events as strings such as action1 or cleared, so tests can assert which
     * part actions fired.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MyApp context = (MyApp) RuntimeEnvironment.getApplication();
        screen = new GameScreen(context, Typeface.DEFAULT, NumericType.STANDARD, Language.en, 1080, 1920, 160, new FeatureFlags[0]);
        screen.setOnPartsListener((part, action) -> heard.add("action" + action));
        screen.setGameListener(new GameScreen.GameListener() {
            @Override
            public GameEffect.EffectMode onGameLevelCleared(SudokuCell gameLevel) {
                heard.add("cleared");
                return GameEffect.EffectMode.COMPLETE_CLEARED;
            }

            @Override
            public void onGameComplete() {
                heard.add("complete");
            }
        });
        board = ReflectionHelpers.getField(screen, "board");
        level = PuzzleDataTest.cell(context, GameLevel.L01, 1, GameKind.GAME);
        NoticePrefs.getInstance(context).putBoolean("Shown", true); // no tour over the tools
        screen.selectLevel(level, YesNo.NO);
        screen.startGame();
        // startGame finishes asynchronously; 500 polls of 10 ms bound the wait at about five
        // seconds.
        for (int i = 0; i < 500 && !screen.gameState(); i++) {
            Thread.sleep(10);
        }
        assertTrue(screen.gameState());
        // Index 2 of the returned puzzle arrays serves as the solution, one digit per cell.
        solution = BoardTest.puzzle(level.getPuzzleNumber())[2];
    }

    private static MyApp context() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    private int emptyCell(int from) {
        int cell = from;
        // Scans forward from the given cell with no upper bound, so it relies on an empty cell
        // existing at or after from.
        while (board.getCellValue(cell) != 0) {
            cell++;
        }
        return cell;
    }

    private void enter(int cell, int digit) {
        // revealCell takes a row and a column, so a cell index splits into cell / 9 and cell % 9;
        // for example, 23 is row 2, column 5.
        screen.revealCell(cell / 9, cell % 9, true);
        screen.onNumberKey(digit);
    }

    @Test
    public void entriesPencilMarksNumLockUndoAndTheErrorHighlight() {
        int cell = emptyCell(0);
        // Maps digits 1 to 8 to the next digit and 9 to 1, so the entry always differs from the
        // solution; for example, 9 % 9 + 1 = 1.
        int wrong = solution[cell] % 9 + 1;
        screen.setErrorHighlight(true);
        enter(cell, wrong);
        assertEquals(wrong, board.getHintValue(cell));
        // With error highlight on, the wrong cell is the only highlight, exported as one byte
        // holding the cell index.
        assertArrayEquals(new byte[] {(byte) cell}, board.exportHighlights());
        // Undoing one turn clears both the value and the highlight, and repeatTurn then redoes it.
        screen.repeatPartsTurn(1);
        assertEquals(0, board.getHintValue(cell));
        assertNull(board.exportHighlights());
        screen.repeatTurn(1);
        assertEquals(wrong, board.getHintValue(cell));
        screen.onNumberKey(wrong); // the same digit again empties the cell
        assertEquals(0, board.getHintValue(cell));

        // Pencil marks (the pencil tool tapped) toggle on an empty cell and leave givens alone.
        screen.onTouchDown(420f, 608f);
        screen.onTouchUp(420f, 608f);
        // The touch at (420, 608) is expected to land on the pencil tool in the 1080x1920 layout.
        assertEquals(PendingMode.PENDING1, ReflectionHelpers.getField(screen, "pendingMode"));
        // The marker tool starts the marker, spending a marker item.
        context().getPropertyData().addBonus(1, 0);
        screen.onTouchDown(900f, 608f);
        screen.onTouchUp(900f, 608f);
        assertEquals(MarkerMode.MARKER_LEVEL1, board.getMarkerModeValue());
        // In marker mode the number key toggles a mark on the selected cell instead of entering a
        // digit: the first 3 sets it and the second clears it.
        screen.onNumberKey(3);
        assertEquals(PendingMode.PENDING1, board.getMark(cell, 3));
        screen.onNumberKey(3);
        assertEquals(PendingMode.NONE, board.getMark(cell, 3));
        int given = 0;
        while (board.getGivenValue(given) == 0) given++;
        // given is the first cell with a given value, and applying a mark there must leave it
        // unmarked.
        screen.applyStatusSelection(given, 4);
        assertEquals(PendingMode.NONE, board.getMark(given, 4));

        // Num-lock: the key locks a digit, then each tapped cell takes it.
        screen.setPendingMode(PendingMode.NONE);
        screen.finishPendingAction(NumLock.ON);
        screen.onNumberKey(solution[cell]);
        int other = emptyCell(cell + 1);
        // Each tapped cell takes the locked digit, which is why other also ends up holding
        // solution[cell].
        screen.revealCell(cell / 9, cell % 9, true);
        screen.revealCell(other / 9, other % 9, true);
        assertEquals(solution[cell], board.getHintValue(cell));
        assertEquals(solution[cell], board.getHintValue(other));
    }

    @Test
    public void itemsCheckMistakesFindAStepFillCandidatesAndTheClockPauses() {
        int wrong = emptyCell(0);
        // Enters a wrong digit, so checkMistakes has exactly one mistake to report.
        enter(wrong, solution[wrong] % 9 + 1);
        assertEquals(1, screen.checkMistakes().firstCount);
        // Checking for mistakes fires part actions 1 and 2 through the parts listener.
        assertTrue(heard.contains("action1") && heard.contains("action2"));
        // Undoes the wrong entry before asking for a hint.
        screen.repeatPartsTurn(1);

        assertNotNull(screen.requestTechniqueHint());
        assertTrue(heard.contains("action3") && heard.contains("action4"));

        // The test expects the accepted hint to pencil the solution digit into this first empty
        // cell, and one undo to remove it.
        int cell = emptyCell(0);
        assertTrue(screen.onHintAccepted());
        assertEquals(PendingMode.PENDING1, board.getMark(cell, solution[cell]));
        screen.repeatPartsTurn(1);
        assertEquals(PendingMode.NONE, board.getMark(cell, solution[cell]));

        long t = System.currentTimeMillis();
        // Times are passed explicitly. Elapsed time grows only between IN_PROGRESS and the next
        // PAUSE, so resuming at t + 60000 and pausing at t + 61000 adds 1000 ms, and the minute
        // spent paused is not counted.
        screen.setGameState(GameState.PAUSE, t);
        long paused = level.getElapsedTime();
        screen.setGameState(GameState.IN_PROGRESS, t + 60000);
        screen.setGameState(GameState.PAUSE, t + 61000);
        assertEquals(paused + 1000, level.getElapsedTime());
        // With the game already paused, pauseForDialog is expected to return true.
        assertTrue(screen.pauseForDialog());
    }
}
