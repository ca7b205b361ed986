package app.solver;

import android.content.Context;

import app.game.GameView;
import com.talderix.easysudokunonomino.R;

import java.util.List;

/**
 * Finds the next logical step on the board and lays it out on the hint overlay: the cell to fill
 * is marked, the cells outside its unit are dimmed, the unit's other cells are tinted, CRBE steps
 * get arrows from the digits that rule the other cells out, and the message tells the digit.
 */
public final class HintProvider {

    private final GameView gameView;

    public HintProvider(GameView gameView) {
        this.gameView = gameView;
    }

    /**
     * Searches the techniques from the plainest: a unit's last empty cell, CRBE (a digit ruled out
     * of all other cells of a unit by placed digits), a naked single, then a hidden single by the
     * pencil marks. Returns null when none applies.
     */
    public HintTechnique getNextHint(Context context, Board board) {
        HintTechnique technique = HintTechnique.FILL_LAST_ONE;
        Board.Step step = board.findLastOne();
        if (step == null) {
            technique = HintTechnique.CRBE;
            step = board.findCrbe();
        }
        if (step == null) {
            technique = HintTechnique.NAKED_SINGLE;
            step = board.findNakedSingle();
        }
        if (step == null) {
            technique = HintTechnique.HIDDEN_SINGLE;
            step = board.findHiddenSingle();
        }
        if (step == null) {
            return null;
        }
        show(context, board, technique, step);
        return technique;
    }

    /** As getNextHint, but always answers: UNEXPECTED with its message when no step is found. */
    public HintTechnique getPostPendingHint(Context context, Board board) {
        HintTechnique technique = getNextHint(context, board);
        if (technique == null) {
            gameView.selectedCell = -1000;
            gameView.setMessage(context.getString(R.string.hintUnexpected));
            return HintTechnique.UNEXPECTED;
        }
        return technique;
    }

    private void show(Context context, Board board, HintTechnique technique, Board.Step step) {
        gameView.markedCells.add(step.cell);
        // The selected digit drives the number pad and the marker lines.
        gameView.selectedCell = step.digit;
        List<Integer> unit = step.unit;
        for (int i = 0; i < board.getCellCount(); i++) {
            // A naked single has no unit: every cell that does not see it is dimmed.
            boolean inUnit = step.group != null ? unit.contains(i) : sameUnit(board, i, step.cell);
            if (!inUnit) {
                gameView.highlightedCells.add(i);
            } else if (i != step.cell) {
                gameView.secondaryCells.add(i);
            }
        }
        int message;
        switch (technique) {
            case FILL_LAST_ONE:
                message = R.string.hintFillLastOne;
                break;
            case CRBE:
                message = R.string.hintCrbe;
                gameView.showHint(step.group, step.cell, step.digit, board);
                break;
            case NAKED_SINGLE:
                message = R.string.hintNakedSingle;
                break;
            default:
                message = R.string.hintHiddenSingle;
                break;
        }
        gameView.setMessage(context.getString(message, step.digit));
    }

    private static boolean sameUnit(Board board, int a, int b) {
        int size = board.getSize();
        return a / size == b / size || a % size == b % size || board.getShapeGroup(a) == board.getShapeGroup(b);
    }

    /** The techniques a hint can name; the first four fill a cell. */
    public enum HintTechnique {
        FILL_LAST_ONE,
        CRBE,
        NAKED_SINGLE,
        HIDDEN_SINGLE,
        UNEXPECTED
    }
}
