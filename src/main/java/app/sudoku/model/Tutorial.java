package app.sudoku.model;

import app.gamedata.SudokuCell;

import com.talderix.easysudokunonomino.R;

/**
 * The tutorials in the order they are met. A tutorial's id is its position from 1; it is the
 * progress of its tile in the tutorial level and the ordinalId of its pages in the tutorial
 * database. A feature a tutorial introduces is on from that same progress in every level.
 */
public enum Tutorial {
	HOW_TO_PLAY(Difficulty.A_m1, R.string.tutorial_name_how_to_play),
	NUMLOCK(Difficulty.A_00, R.string.tutorial_name_numlock),
	CRBE(Difficulty.A_1, R.string.tutorial_name_crbe),
	AUTO_PENCILMARK(Difficulty.A_2, R.string.tutorial_name_auto_pencilmark),
	MARKER_MODE_1(Difficulty.A_00, R.string.tutorial_name_marker_mode_1),
	MARKER_MODE_2(Difficulty.A_00, R.string.tutorial_name_marker_mode_2),
	HIDDEN_PAIR(Difficulty.E_1, R.string.tutorial_name_hidden_pair),
	CCM(Difficulty.F_1, R.string.tutorial_name_ccm),
	NAKED_TRIPLE(Difficulty.G_1, R.string.tutorial_name_naked_triple),
	HIDDEN_TRIPLE(Difficulty.H_1, R.string.tutorial_name_hidden_triple),
	QUAD(Difficulty.I_1, R.string.tutorial_name_quad),
	X_WING(Difficulty.K_1, R.string.tutorial_name_x_wing),
	SWORD_FISH(Difficulty.L_1, R.string.tutorial_name_sword_fish),
	XY_WING(Difficulty.M_1, R.string.tutorial_name_xy_wing),
	JELLY_FISH(Difficulty.O_1, R.string.tutorial_name_jelly_fish);

	/** Difficulty of the puzzle a tutorial is played on. */
	private final Difficulty difficulty;
	private final int nameRes;

	private Tutorial(Difficulty difficulty, int nameRes) {
		this.difficulty = difficulty;
		this.nameRes = nameRes;
	}

	public Difficulty getDifficulty() {
		return this.difficulty;
	}

	public int getNameRes() {
		return this.nameRes;
	}

	/** The progress from which this tutorial's feature is on: its id. */
	public int getUnlockLevel() {
		return ordinal() + 1;
	}

	public static final class Companion {
		private Companion() {
		}

		/** The tutorial with this id, or null when there is none. */
		public Tutorial fromId(int id) {
			Tutorial[] tutorials = values();
			return id >= 1 && id <= tutorials.length ? tutorials[id - 1] : null;
		}

		/** The tutorial a tile of the tutorial level plays, by its progress. */
		public Tutorial fromGameLevel(SudokuCell gameLevel) {
			return fromId(gameLevel.getProgress());
		}
	}

	public static final Companion companion = new Companion();
}
