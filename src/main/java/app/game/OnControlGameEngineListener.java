package app.game;

import app.sudoku.model.GameState;

/** The game in play as the pause, hint and mistakes dialogs drive it. */
public interface OnControlGameEngineListener {
    void setGameState(GameState gameState, long timeMillis);

    void saveGame();

    void stopGame();

    /** Spends a hint item and runs the technique hint when confirmed. */
    void applyHint(int hint, boolean confirmed);

    /** Moves the cursor to a cell, by row and column, when confirmed. */
    void revealCell(int row, int column, boolean confirmed);

    void clearSelection();

    /** Spends a mistakes-check item and runs the check when confirmed in a mode other than 0 (cancelled). */
    void showMistakes(int mode, boolean confirmed);

    /** Flags wrong entries as they are made. */
    void setAutoCheck(boolean autoCheck);
}
