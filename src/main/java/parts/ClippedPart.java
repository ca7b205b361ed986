package parts;

import app.gl.CellGeometry;

/**
 * A part of a scroll panel that is drawn only inside the panel's window.
 */
public interface ClippedPart {
    /** The panel's window in content coordinates; the panel keeps it up to date. */
    void setClipRect(CellGeometry clipRect);

    boolean isVisible();
}
