package touch;

/**
 * Told when a part is clicked; action is the part's own code (a cell index, a button id, 0 for a
 * plain click).
 */
public interface CellSelectListener {
    void onSelect(TouchHandler parts, int action);
}
