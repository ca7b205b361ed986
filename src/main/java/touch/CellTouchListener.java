package touch;

/**
 * Follows the press state of a part: pressed, released on it, or the press given up.
 */
public interface CellTouchListener {
    void onPress();

    void onRelease();

    void onCancel();
}
