package app.game;

import app.gamedata.SudokuCell;
import app.sudoku.model.YesNo;

/** The game screen as the play dialogs drive it: pick a puzzle, start it, resume it. */
public interface OnControlGameListener {
    /** Picks the puzzle to start; withHelp YES starts it with the marker aid on. */
    void selectLevel(SudokuCell gameLevel, YesNo withHelp);

    void startGame();

    void resumeGame();

    boolean isPlaying();
}
