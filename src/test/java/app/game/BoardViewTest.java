/*
 * Tests the board's conflict check and completed-unit check on an empty 9x9 board, filling cells
 * through setHintValue. Both checks are reached by reflection. isConflicting is private and is
 * invoked directly. Completion is seen through the private flashPending flag, which unitCompleted
 * clears before calling checkCompletedUnits and reads afterwards. Cells are indexed row * 9 +
 * column.
 */
package app.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ads.ConfigBytes;
import com.talderix.easysudokunonomino.core.MyApp;
import numeric.NumericType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardViewTest {
    private static BoardView board() {
        BoardView board = new BoardView(RuntimeEnvironment.getApplication(), 0f, 900f, 900f, 0f, NumericType.STANDARD);
        // 81 zeros mean no givens, so every cell accepts a hint value.
        board.setGivenValues(new byte[81]);
        // The tests expect these region ids to group cells into the standard 3x3 boxes, with cells
        // 0 and 20 together and the bottom-right box made of cells 60 to 80.
        board.setRegionIds(ConfigBytes.companion.getFirst());
        return board;
    }

    private static boolean conflicting(BoardView board, int cell) throws Exception {
        Method m = BoardView.class.getDeclaredMethod("isConflicting", int.class);
        m.setAccessible(true);
        return (Boolean) m.invoke(board, cell);
    }

    private static boolean unitCompleted(BoardView board, int cell) throws Exception {
        Field f = BoardView.class.getDeclaredField("flashPending");
        f.setAccessible(true);
        // Resetting the flag first stops one left by an earlier call from making the check pass.
        f.setBoolean(board, false);
        board.checkCompletedUnits(cell);
        return f.getBoolean(board);
    }

    @Test
    public void sameDigitInRowColumnOrRegionConflicts() throws Exception {
        BoardView board = board();
        board.setHintValue(0, 5);
        board.setHintValue(8, 5);   // same row
        assertTrue(conflicting(board, 0));
        // Each conflicting cell is cleared before the next case, so only one other 5 is on the
        // board at a time.
        board.setHintValue(8, 0);
        board.setHintValue(72, 5);  // same column
        assertTrue(conflicting(board, 0));
        board.setHintValue(72, 0);
        // Cell 20 is row 2, column 2, in the same box as cell 0.
        board.setHintValue(20, 5);  // same 3x3 region, other row and column
        assertTrue(conflicting(board, 0));
        board.setHintValue(20, 0);
        // Cell 40 is row 4, column 4, in the center box.
        board.setHintValue(40, 5);  // nothing shared
        assertFalse(conflicting(board, 0));
    }

    @Test
    public void aFullRowColumnOrRegionIsACompletedUnit() throws Exception {
        BoardView board = board();
        for (int c = 0; c < 8; c++) board.setHintValue(c, c + 1);
        // Eight of the nine cells in row 0 do not yet make a unit.
        assertFalse(unitCompleted(board, 7));
        board.setHintValue(8, 9);
        assertTrue(unitCompleted(board, 8));
        BoardView column = board();
        // Column 4 is cells 4, 13, up to 76, and 40 is its middle cell.
        for (int r = 0; r < 9; r++) column.setHintValue(r * 9 + 4, r + 1);
        assertTrue(unitCompleted(column, 40));
        BoardView region = board();
        // Rows 6 to 8 and columns 6 to 8, the bottom-right box.
        int[] cells = {60, 61, 62, 69, 70, 71, 78, 79, 80};
        for (int i = 0; i < 9; i++) region.setHintValue(cells[i], i + 1);
        assertTrue(unitCompleted(region, 70));
    }
}
