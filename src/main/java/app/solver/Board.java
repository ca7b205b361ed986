package app.solver;

import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot of the board for the solver: the cell values (givens and entries, 0 for empty), the
 * shape (jigsaw region) of each cell, the colour code (two extra-group ids as decimal digits, 0 for
 * none), the solution and the pencil marks (bit d-1 for digit d). Cells are row-major.
 */
public final class Board {

    private final int size;
    private final int[] values;
    private final int[] shapes;
    private final int[] colors;
    private final int[] solution;
    private final int[] marks;

    public Board(int[] values, int[] shapes, int[] colors, int[] solution, int[] marks) {
        this.size = (int) Math.round(Math.sqrt(values.length));
        this.values = values;
        this.shapes = shapes;
        this.colors = colors;
        this.solution = solution;
        this.marks = marks;
    }

    public int getSize() {
        return size;
    }

    public int getCellCount() {
        return values.length;
    }

    public int getValue(int cell) {
        return values[cell];
    }

    public int getShapeGroup(int cell) {
        return shapes[cell];
    }

    public int getColorCode(int cell) {
        return colors[cell];
    }

    public List<Integer> getIndexesOfShapeGroupBy(int shape) {
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            if (shapes[i] == shape) {
                cells.add(i);
            }
        }
        return cells;
    }

    /** The cells whose colour code holds the group id in either digit; group 0 has no cells. */
    public List<Integer> getIndexesOfColorGroupBy(int group) {
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; group != 0 && i < values.length; i++) {
            if (colors[i] % 10 == group || colors[i] / 10 % 10 == group) {
                cells.add(i);
            }
        }
        return cells;
    }

    /** The cells of the cell's unit in the group; for COLOR, its first (units digit) group. */
    public List<Integer> unitOf(HintGroup group, int cell) {
        List<Integer> cells = new ArrayList<>();
        switch (group) {
            case ROW:
                for (int i = cell / size * size; i < (cell / size + 1) * size; i++) {
                    cells.add(i);
                }
                return cells;
            case COLUMN:
                for (int i = cell % size; i < values.length; i += size) {
                    cells.add(i);
                }
                return cells;
            case SHAPE:
                return getIndexesOfShapeGroupBy(shapes[cell]);
            default:
                return getIndexesOfColorGroupBy(colors[cell] % 10);
        }
    }

    /** Whether two different cells share a row, column, shape or colour group. */
    private boolean sees(int a, int b) {
        if (a == b) {
            return false;
        }
        if (a / size == b / size || a % size == b % size || shapes[a] == shapes[b]) {
            return true;
        }
        int a1 = colors[a] % 10, a2 = colors[a] / 10 % 10, b1 = colors[b] % 10, b2 = colors[b] / 10 % 10;
        return a1 != 0 && (a1 == b1 || a1 == b2) || a2 != 0 && (a2 == b1 || a2 == b2);
    }

    /** The digits an empty cell can take by the placed values it sees; 0 for a filled cell. */
    public int getCandidates(int cell) {
        if (values[cell] != 0) {
            return 0;
        }
        int mask = (1 << size) - 1;
        for (int j = 0; j < values.length; j++) {
            if (values[j] != 0 && sees(cell, j)) {
                mask &= ~(1 << (values[j] - 1));
            }
        }
        return mask;
    }

    /** The candidates narrowed by the cell's pencil marks, when it has any. */
    private int markedCandidates(int cell) {
        int mask = getCandidates(cell);
        return marks[cell] != 0 ? mask & marks[cell] : mask;
    }

    /** Auto pencil marks: each empty cell's candidates, 0 for filled cells. */
    public int[] fillCandidates() {
        int[] filled = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            filled[i] = getCandidates(i);
        }
        return filled;
    }

    /**
     * Compares the board with the solution: an entered value that differs from it is a wrong number;
     * an empty cell whose pencil marks leave out its solution digit holds wrong pencil marks. Both
     * flag the cell.
     */
    public BoardState checkMistakes() {
        boolean[] flags = new boolean[values.length];
        int wrongNumbers = 0;
        int wrongMarks = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != 0 && values[i] != solution[i]) {
                wrongNumbers++;
                flags[i] = true;
            } else if (values[i] == 0 && marks[i] != 0 && (marks[i] & (1 << (solution[i] - 1))) == 0) {
                wrongMarks++;
                flags[i] = true;
            }
        }
        return new BoardState(wrongNumbers + wrongMarks > 0, wrongNumbers, wrongMarks, flags);
    }

    /** The units in search order: shapes, rows, columns, then colour groups. */
    private List<Step> units() {
        List<Step> units = new ArrayList<>();
        for (int g = 1; g <= size; g++) {
            List<Integer> cells = getIndexesOfShapeGroupBy(g);
            if (!cells.isEmpty()) {
                units.add(new Step(-1, 0, HintGroup.SHAPE, cells));
            }
        }
        for (int r = 0; r < size; r++) {
            units.add(new Step(-1, 0, HintGroup.ROW, unitOf(HintGroup.ROW, r * size)));
        }
        for (int c = 0; c < size; c++) {
            units.add(new Step(-1, 0, HintGroup.COLUMN, unitOf(HintGroup.COLUMN, c)));
        }
        for (int g = 1; g <= 9; g++) {
            List<Integer> cells = getIndexesOfColorGroupBy(g);
            if (!cells.isEmpty()) {
                units.add(new Step(-1, 0, HintGroup.COLOR, cells));
            }
        }
        return units;
    }

    /** A unit with one empty cell left: it takes the one digit the unit lacks. */
    public Step findLastOne() {
        for (Step unit : units()) {
            int empty = -1;
            int count = 0;
            int present = 0;
            for (int cell : unit.unit) {
                if (values[cell] == 0) {
                    empty = cell;
                    count++;
                } else {
                    present |= 1 << (values[cell] - 1);
                }
            }
            int missing = ((1 << size) - 1) & ~present;
            if (count == 1 && Integer.bitCount(missing) == 1) {
                return new Step(empty, Integer.numberOfTrailingZeros(missing) + 1, unit.group, unit.unit);
            }
        }
        return null;
    }

    /**
     * A digit that fits only one empty cell of a unit, by the placed values alone: every other empty
     * cell of the unit sees the digit in its column, row, shape or colour group (CRBE).
     */
    public Step findCrbe() {
        return findHidden(false);
    }

    /** A digit that fits only one cell of a unit once the pencil marks narrow the candidates. */
    public Step findHiddenSingle() {
        return findHidden(true);
    }

    private Step findHidden(boolean useMarks) {
        for (Step unit : units()) {
            for (int d = 1; d <= size; d++) {
                int bit = 1 << (d - 1);
                int found = -1;
                int count = 0;
                boolean placed = false;
                for (int cell : unit.unit) {
                    placed |= values[cell] == d;
                    if (((useMarks ? markedCandidates(cell) : getCandidates(cell)) & bit) != 0) {
                        found = cell;
                        count++;
                    }
                }
                if (!placed && count == 1) {
                    return new Step(found, d, unit.group, unit.unit);
                }
            }
        }
        return null;
    }

    /** An empty cell left with one candidate (pencil marks narrow them). */
    public Step findNakedSingle() {
        for (int i = 0; i < values.length; i++) {
            int mask = markedCandidates(i);
            if (values[i] == 0 && Integer.bitCount(mask) == 1) {
                return new Step(i, Integer.numberOfTrailingZeros(mask) + 1, null, new ArrayList<>());
            }
        }
        return null;
    }

    /** A found step: the cell, its digit, and the unit (group and cells) it was found in. */
    public static final class Step {
        public final int cell;
        public final int digit;
        public final HintGroup group;
        public final List<Integer> unit;

        Step(int cell, int digit, HintGroup group, List<Integer> unit) {
            this.cell = cell;
            this.digit = digit;
            this.group = group;
            this.unit = unit;
        }
    }

    /**
     * The check-mistakes result: whether any mistake was found, the counts of wrong numbers and of
     * cells with wrong pencil marks, and a flag per cell.
     */
    public static final class BoardState {
        public final boolean hasMistakes;
        public final int firstCount;
        public final int secondCount;
        public final boolean[] flags;

        public BoardState(boolean hasMistakes, int firstCount, int secondCount, boolean[] flags) {
            this.hasMistakes = hasMistakes;
            this.firstCount = firstCount;
            this.secondCount = secondCount;
            this.flags = flags;
        }
    }
}
