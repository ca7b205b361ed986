package app.solver;

/**
 * The unit a hint is found in: a column, a row, a shape (the jigsaw region) or a colour group
 * (the extra groups some boards add).
 */
public enum HintGroup {
    COLUMN,
    ROW,
    SHAPE,
    COLOR
}
