/*
 * Names the states a game can be in, with no data or transitions attached.
 */
package app.sudoku.model;

public enum GameState {

	NOT_YET_STARTED,

	IN_PROGRESS,

	PAUSE,

	PAUSING,

	END
}
