package touch;

/**
 * A touchable part of the GL toolkit. Coordinates are in the part's screen space; each method
 * returns whether the part took the touch.
 */
public interface TouchHandler {
    boolean onTouchDown(float x, float y);

    boolean onTouchMove(float x, float y);

    boolean onTouchUp(float x, float y);

    /** Whether a touch beginning at (x, y) lands on this part. */
    boolean onClick(float x, float y);

    boolean onBackPressed();

    default boolean isPressed() {
        return false;
    }

    default boolean isScrollable() {
        return false;
    }

    default void setPressListener(CellTouchListener listener) {
    }

    default void setSelectListener(CellSelectListener listener) {
    }
}
