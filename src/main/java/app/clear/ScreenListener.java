package app.clear;

import app.gamedata.SudokuCell;
import app.propertydata.ItemType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callback interface used to notify external components about UI interactions
 * originating from game menus and overlays.
 *
 * <p>Each method represents a specific UI event that other parts of the
 * application must handle.</p>
 */
public interface ScreenListener {

    /**
     * Returns whether listener-driven UI is currently enabled.
     *
     * @return {@code true} if listener-driven UI is enabled, {@code false} otherwise
     */
    boolean showConfirmDialog();

    /**
     * Called when the current sound setting changes.
     *
     * @param soundOn {@code true} if sound is enabled, {@code false} otherwise
     */
    void showPauseDialog(final boolean soundOn);

    /**
     * Called when a gameplay toggle such as pencil, numlock, or paused state changes.
     *
     * @param toggle the type of state that was updated
     * @param state the new boolean value of the toggle
     */
    void showItemPurchaseDialog(final @NotNull ItemType toggle, final boolean state);

    /**
     * Called when the user changes the number pad selection.
     *
     * @param showSelector whether the number selector should be visible
     * @param selectedRow currently selected row index of the numpad
     * @param selectedColumn currently selected column index of the numpad
     * @param enabledByItem item-based flags
     * @param enabledByNumber number-based flags
     * @return {@code true} if the selection should update, {@code false} if it should revert
     */
    boolean showMistakesDialog(
            final boolean showSelector,
            final int selectedRow,
            final int selectedColumn,
            final boolean[] enabledByItem,
            final boolean[] enabledByNumber
    );

    /**
     * Called when a selected number is applied to a cell.
     *
     * @param row cell row
     * @param column cell column
     * @return whether the value was accepted
     */
    boolean showHintDialog(final int row, final int column);

    /**
     * Receives the definition of the message together with its payload. The payload may be null,
     * matching the optional payload accepted by showMessage.
     */
    void showMessageDialog(final @NotNull MessageScreen.MessageContents contents, final @Nullable String payload);

    /**
     * Called when the user clicks the overall backdrop (outside of panels).
     */
    void onGamePartsFrameOut();

    /**
     * Called when an item is requested for the given cell.
     *
     * @return whether the request was accepted
     */
    boolean showAutoPencilmarkDialog(final @NotNull SudokuCell cell);

    /**
     * Called when an item is used from a menu or overlay.
     *
     * @param selectedNumber whether a number is selected
     * @param numberPadVisible whether the numpad is currently visible
     */
    void showClearedDialog(final @NotNull SudokuCell cell, final boolean selectedNumber, final boolean numberPadVisible);

}
