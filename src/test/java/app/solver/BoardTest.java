/*
 * Runs the Board hint finders on shipped puzzles read from the asset database. The single-step
 * finders are applied one step at a time, and each step rebuilds the Board from the updated givens
 * and is checked against the stored solution. Other tests check last-one and naked-single
 * detection, mistake checking against the solution, and the automatic pencil marks.
 */
package app.solver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /** Givens, regions and solution of a shipped puzzle, from the puzzle database in the assets. */
    public static int[][] puzzle(int no) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File db = new File(app.getCacheDir(), "pz.db");
        // Only the first zip entry is read; it holds the whole database, which is copied over any
        // earlier cache copy.
        try (InputStream in = app.getAssets().open("sqlite/puzzleData.zip"); ZipInputStream zip = new ZipInputStream(in)) {
            zip.getNextEntry();
            Files.copy(zip, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Each of the three columns is an 81-byte blob, one byte per cell; the row checks below
        // take index / 9 as the row.
        try (Cursor c = sql.rawQuery("SELECT PzDD, PzDE, PzDG FROM pz_table WHERE PzDA = ?", new String[] {String.valueOf(no)})) {
            c.moveToFirst();
            // out[0] holds the givens with 0 for an open cell, out[1] the regions, and out[2] the
            // solution digits 1 to 9.
            int[][] out = new int[3][81];
            for (int k = 0; k < 3; k++) {
                byte[] blob = c.getBlob(k);
                for (int i = 0; i < 81; i++) {
                    out[k][i] = blob[i];
                }
            }
            return out;
        } finally {
            sql.close();
        }
    }

    private static Board board(int[][] p, int[] marks) {
        // The third array is all zeros. marks holds one pencil-mark bitmask per cell, with bit d −
        // 1 for digit d.
        return new Board(p[0], p[1], new int[81], p[2], marks);
    }

    /** Applies the first step the hint order finds until none is left; returns the steps taken. */
    private static int solveBySingles(int[][] p) {
        // Changes p[0]: each digit found is written into the givens, so the loop ends only when
        // all three finders come up empty, whether the grid is solved or stuck.
        int steps = 0;
        while (true) {
            Board b = board(p, new int[81]);
            // The finders are tried in this order: findLastOne, then findCrbe, then
            // findNakedSingle.
            Board.Step s = b.findLastOne();
            if (s == null) s = b.findCrbe();
            if (s == null) s = b.findNakedSingle();
            if (s == null) return steps;
            assertEquals(p[2][s.cell], s.digit);
            // A step that names a group must name a unit that holds its cell.
            assertTrue(s.group == null || s.unit.contains(s.cell));
            p[0][s.cell] = s.digit;
            steps++;
        }
    }

    @Test
    public void singlesSolveAnEasyPuzzleAndFindNothingOnAHardOneOnceStuck() throws Exception {
        int[][] easy = puzzle(9);
        Board start = board(easy, new int[81]);
        // The easy puzzle has no last-one at the start, but findCrbe already yields a correct
        // digit.
        assertNull(start.findLastOne());
        Board.Step crbe = start.findCrbe();
        assertEquals(easy[2][crbe.cell], crbe.digit);
        solveBySingles(easy);
        assertArrayEquals(easy[2], easy[0]);

        int[][] hard = puzzle(17);
        // Singles stall on puzzle 17 before the grid is complete. Even findHiddenSingle, which the
        // loop never tries, finds nothing there.
        solveBySingles(hard);
        Board stuck = board(hard, new int[81]);
        assertFalse(java.util.Arrays.equals(hard[2], hard[0]));
        assertNull(stuck.findLastOne());
        assertNull(stuck.findCrbe());
        assertNull(stuck.findNakedSingle());
        assertNull(stuck.findHiddenSingle());
    }

    @Test
    public void lastOneAndPencilMarksNarrowTheSearch() throws Exception {
        int[][] p = puzzle(9);
        int[] solution = p[2];
        // Row 0 full but its cell 4.
        for (int i = 0; i < 9; i++) p[0][i] = i == 4 ? 0 : solution[i];
        Board.Step last = board(p, new int[81]).findLastOne();
        assertEquals(4, last.cell);
        assertEquals(solution[4], last.digit);

        // Marks that leave one digit make a naked single of an otherwise open cell.
        int[][] q = puzzle(17);
        int cell = 0;
        while (q[0][cell] != 0) cell++;
        int[] marks = new int[81];
        // Sets only the bit for the solution digit; digit 5, for example, would be 1 << 4 = 16.
        marks[cell] = 1 << (solution(q, cell) - 1);
        Board marked = board(q, marks);
        // The grid alone leaves more than one candidate here, so the single can only come from the
        // marks.
        assertTrue(Integer.bitCount(marked.getCandidates(cell)) > 1);
        Board.Step naked = marked.findNakedSingle();
        assertEquals(cell, naked.cell);
        assertEquals(solution(q, cell), naked.digit);
    }

    private static int solution(int[][] p, int cell) {
        return p[2][cell];
    }

    @Test
    public void checkMistakesAndAutoPencilMarksAgainstTheSolution() throws Exception {
        int[][] p = puzzle(9);
        int[] sol = p[2];
        int empty = 0;
        while (p[0][empty] != 0) empty++;
        int other = empty + 1;
        while (p[0][other] != 0) other++;
        int third = other + 1;
        while (p[0][third] != 0) third++;
        int[] marks = new int[81];
        // sol % 9 + 1 always differs from sol: 9 becomes 1, and 3 becomes 4.
        p[0][empty] = sol[empty] % 9 + 1; // wrong number
        p[0][other] = sol[other]; // right number
        // 0x1FF sets all nine digit bits; clearing the solution's bit gives marks that rule out
        // the right answer.
        marks[third] = 0x1FF & ~(1 << (sol[third] - 1)); // marks without the solution digit
        Board.BoardState state = board(p, marks).checkMistakes();
        assertTrue(state.hasMistakes);
        // The wrong digit and the wrong marks are counted once each, and both cells are flagged;
        // the correct entry is not.
        assertEquals(1, state.firstCount);
        assertEquals(1, state.secondCount);
        assertTrue(state.flags[empty] && state.flags[third]);
        assertFalse(state.flags[other]);
        // Uses a fresh copy, because p was changed above.
        assertFalse(board(puzzle(9), new int[81]).checkMistakes().hasMistakes);

        int[][] q = puzzle(9);
        // Given cells get no marks. Each open cell keeps its solution digit and drops every digit
        // given in its own row.
        int[] filled = board(q, new int[81]).fillCandidates();
        for (int i = 0; i < 81; i++) {
            if (q[0][i] != 0) {
                assertEquals(0, filled[i]);
            } else {
                assertNotEquals(0, filled[i] & (1 << (sol[i] - 1)));
                for (int j = i / 9 * 9; j < i / 9 * 9 + 9; j++) {
                    if (q[0][j] != 0) assertEquals(0, filled[i] & (1 << (q[0][j] - 1)));
                }
            }
        }
    }
}
