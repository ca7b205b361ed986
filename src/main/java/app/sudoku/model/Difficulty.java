package app.sudoku.model;

/**
 * Difficulty bands of the puzzle database. The value is the PzDC column a puzzle is filed under:
 * the letter is the band (A = 0, E = 4 ... O = 14) times ten plus the step, so A_m1 is -1 and
 * E_1 is 41.
 */
public enum Difficulty {
	A_m1(-1),
	A_00(0),
	A_1(1),
	A_2(2),
	A_3(3),
	E_1(41),
	F_1(51),
	G_1(61),
	H_1(71),
	I_1(81),
	J_1(91),
	K_1(101),
	L_1(111),
	M_1(121),
	N_1(131),
	O_1(141);

	private final int value;

	private Difficulty(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
