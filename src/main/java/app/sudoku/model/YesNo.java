/*
 * Two-valued yes/no answer; NO is declared first, so its ordinal is 0.
 */
package app.sudoku.model;

public enum YesNo {

	NO,
	YES,
}
